/*
 * Lets the user pick a news search keyword, either by typing it and pressing Enter or the
 * keyboard's search action, or by tapping a saved recent search. The keyword goes back to the
 * calling screen as the "Content" extra with result code 2. The recentSearch list is shared with
 * NewsRecentSearchAdapter. It is filled from NewsDaoManager's callback and emptied on delete, and
 * each change is followed by notifyDataSetChanged. Typed keywords are saved through addRecent
 * before the screen closes.
 */
package com.ralvolix.pm.modle_page_news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_news.adapter.NewsRecentSearchAdapter;
import com.ralvolix.pm.modle_page_news.bean.NewsRecentSearch;
import com.ralvolix.pm.modle_page_news.dao.NewsDaoManager;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchActivity extends BasicActivity implements View.OnClickListener{

    private EditText et_search;
    private RecyclerView rl_recentSearch;

    private NewsRecentSearchAdapter newsRecentSearchAdapter;
    /**
     * The adapter receives this exact list instance, so it is changed in place with clear and
     * addAll rather than reassigned; a new list would leave the adapter showing the old entries.
     */
    private List<NewsRecentSearch> recentSearch = new ArrayList<>();
    private Context mContext;
    private NewsDaoManager newsDaoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        mContext = this;
        // Must exist before initView, which hands it to the adapter and uses it in the listeners.
        newsDaoManager = new NewsDaoManager();
        initView();
    }

    private void initView() {
        rl_recentSearch =  findViewById(R.id.rl_recentSearch);
        et_search =  findViewById(R.id.et_search);
        et_search.setHint("请输入关键字");
        TextView tv_name =  findViewById(R.id.tv_name);
        tv_name.setText("历史记录");
        ImageView im_delete =  findViewById(R.id.im_delete);
        ImageView iv_search_clear =  findViewById(R.id.iv_search_clear);
        iv_search_clear.setVisibility(View.VISIBLE);
        newsRecentSearchAdapter = new NewsRecentSearchAdapter(recentSearch, newsDaoManager, mContext);

        // Lays out the history entries in rows that wrap, instead of one entry per line.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
        rl_recentSearch.setLayoutManager(flexboxLayoutManager);
        rl_recentSearch.setAdapter(newsRecentSearchAdapter);
        newsDaoManager.getRecentSearch(new NewsDaoManager.OnRecentSerchResult() {
            @Override
            public void onResult(List<NewsRecentSearch> newsRecentSearches) {
                recentSearch.clear();
                recentSearch.addAll(newsRecentSearches);
                newsRecentSearchAdapter.notifyDataSetChanged();
            }
        });
        newsRecentSearchAdapter.setOnItemClick(new NewsRecentSearchAdapter.OnItemClick() {
            @Override
            public void onItemClick(String content) {
                hideKeyboard();
                Intent intent = new Intent();
                intent.putExtra("Content", content);
                // Same result contract as the typed-search path: code 2 with the keyword under
                // "Content".
                setResult(2,intent);
                finishActivity();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions may arrive with a null event, so the null check keeps a
                // search-button press from failing on getKeyCode.
                if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEARCH){
                    String string = et_search.getText().toString().trim();
                    // Text made only of spaces, such as "  ", trims to "" and is neither saved nor
                    // returned. The action is still consumed and the screen stays open.
                    if(!TextUtils.isEmpty(string)){
                        newsDaoManager.addRecent(string);
                        hideKeyboard();
                        Intent intent = new Intent();
                        intent.putExtra("Content", string);
                        setResult(2,intent);
                        finishActivity();
                    }
                    return true;
                }
                // Returning false leaves other editor actions to their default handling.
                return false;
            }
        });
        im_delete.setOnClickListener(this);
        iv_search_clear.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_delete:
                newsDaoManager.clearRecent();
                recentSearch.clear();
                newsRecentSearchAdapter.notifyDataSetChanged();
                et_search.requestFocus();
                break;
            case R.id.iv_search_clear:
                // The first tap on a non-empty field only clears the text. A tap when the field is
                // already empty closes the screen without setting a result.
                if(et_search.getText().length() > 0){
                    et_search.setText("");
                    return;
                }
                hideKeyboard();
                finishActivity();
                break;
        }
    }
    private void finishActivity(){
        finish();
    }
    private void hideKeyboard(){
        // peekDecorView can return null before the window's views are created. The token check
        // skips hiding the keyboard when the view is not attached to a window.
        View view = getWindow().peekDecorView();
        if(view != null && view.getWindowToken() != null){
            InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
        }

    }
}
