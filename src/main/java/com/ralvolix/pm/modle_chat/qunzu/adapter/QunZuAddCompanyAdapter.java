/*
 * Lists departments with a checkbox each. Checking a department fetches its people and adds them
 * to the pending selection; unchecking fetches them and removes them. Selected department ids live
 * in selectDeptid as a comma-terminated string such as "12,34,". The string is changed before each
 * request, and onError reverts the change. The pending list starts as a copy of QunZuBean's add
 * list; after each fetch it is handed to the host, which must implement
 * OnChangeCompanyNumListener, and an EventBus SELECT_COMPANY_NUM message is posted. Tapping the
 * count of an unselected department saves the pending list to QunZuBean and opens that
 * department's screen.
 */
package com.ralvolix.pm.modle_chat.qunzu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXDepartmentBean;
import com.ralvolix.pm.bean.TXPersonBean;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuAddDeptmentActivity;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.holder.QunZuAddCompanyHolder;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QunZuAddCompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private TXPersonBean txPersonBean;
  public Context mContext;
  public List<TXDepartmentBean.DataBean> list;
  public String TAG = "QunZuAddCompanyAdapter";
  public String selectDeptid = "";
  public String isAll;
  public OnChangeCompanyNumListener mOnChangeCompanyNumListener;
  /**
   * The self and base members; people in this list are never added to the pending selection.
   */
  private List<QunZuChengYuan> mList_select_basic = new ArrayList<>();
  /**
   * Holds QunZuBean's add list as read at construction; mList_select_end is a separate list seeded
   * from it, and only that copy changes as fetches return.
   */
  private List<QunZuChengYuan> mList_select_start = new ArrayList<>();
  private List<QunZuChengYuan> mList_select_end = new ArrayList<>();

  public QunZuAddCompanyAdapter(List<TXDepartmentBean.DataBean> list, Context context, String isAll) {
    mContext = context;
    this.list = new ArrayList<>();
    this.list = list;
    this.isAll = isAll;
    mList_select_basic = new ArrayList<>();
    mList_select_basic.addAll(QunZuBean.getmList_selectSelf());
    mList_select_basic.addAll(QunZuBean.getmList_select_base());

    mList_select_start = QunZuBean.getmList_selectAdd();
    mList_select_end.clear();
    mList_select_end.addAll(mList_select_start);
    // The context must implement OnChangeCompanyNumListener, or this cast throws
    // ClassCastException.
    mOnChangeCompanyNumListener = (OnChangeCompanyNumListener) mContext;

    // With "1", every department id is joined, e.g. "3,7,", and everyone in them is added. With
    // "-1", the id string is cleared and everyone in those departments is removed from the pending
    // list. Any other value fetches nothing.
    if (isAll.equals("1")){
      for (TXDepartmentBean.DataBean departmentBean : list
      ) {
        selectDeptid = selectDeptid.concat(departmentBean.deptid+",");
        KLog.i(TAG, "select:==" + selectDeptid);
      }

      initPresonData(selectDeptid,true);
    }else if (isAll.equals("-1")){
      selectDeptid = "";
      String remove = "";
      for (TXDepartmentBean.DataBean departmentBean : list
      ) {
        remove = remove.concat(departmentBean.deptid+",");
        KLog.i(TAG, "remove:==" + remove);
      }
      initPresonData(remove,false);
    }

  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = View.inflate(parent.getContext(), R.layout.item_qunchat_company, null);
    return new QunZuAddCompanyHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    QunZuAddCompanyHolder mTXLHolder = (QunZuAddCompanyHolder) holder;
    KLog.i(TAG, selectDeptid + "  " + list.get(position).deptid );
    // A selected department shows the checked icon and a grey count, and its count click (type
    // "0") does nothing. An unselected one shows a blue count that opens the department screen.
    if (hasDept(selectDeptid, list.get(position).deptid+"")) {
      mTXLHolder.iv_select.setImageResource(R.mipmap.select_yes);
      mTXLHolder.v_fg.setBackgroundColor(Color.parseColor("#bbbbbb"));
      mTXLHolder.tv_num.setTextColor(Color.parseColor("#bbbbbb"));
      itemClickListener(mTXLHolder.tv_num, list.get(position), "0");

    } else  {
      mTXLHolder.iv_select.setImageResource(R.mipmap.select_no);
      mTXLHolder.v_fg.setBackgroundColor(Color.parseColor("#2398ee"));
      mTXLHolder.tv_num.setTextColor(Color.parseColor("#2398ee"));
      itemClickListener(mTXLHolder.tv_num, list.get(position), "1");
    }
    mTXLHolder.tv_name.setText(list.get(position).deptname);

    itemClickListener(mTXLHolder.rl_item_select, list.get(position));

  }

  private void itemClickListener(final RelativeLayout rl_item_select, final TXDepartmentBean.DataBean msgInfo) {
    rl_item_select.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          KLog.e("QunZuAddCompanyAdapter", "selectDeptid===" + selectDeptid);
          KLog.e("QunZuAddCompanyAdapter", "msgInfo.deptid===" + msgInfo.deptid);

          // The id string is updated before the request, so onSuccess can compare the department's
          // current state against the direction of the request.
          if (hasDept(selectDeptid, msgInfo.deptid + "")) {
            selectDeptid = removeDept(selectDeptid, msgInfo.deptid + "");
            initPresonData(msgInfo.deptid+",",false);
          } else  {
            selectDeptid = selectDeptid.concat(msgInfo.deptid + ",");
            initPresonData(msgInfo.deptid+",",true);
          }
      }
    });
  }

  private void itemClickListener(final TextView tv_num, final TXDepartmentBean.DataBean msgInfo, final String type) {
    tv_num.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The pending list is copied into QunZuBean, or the add list there is cleared when nothing
        // is pending, so the department screen starts from the current selection.
        if (type.equals("1")) {
          if (mList_select_end.size() >0) {
            QunZuBean.setmList_selectAdd(mList_select_end);
          }else{
            QunZuBean.mList_selectAdd.clear();
          }
          Intent intent = new Intent(mContext, QunZuAddDeptmentActivity.class);
          intent.putExtra("deptid", msgInfo.deptid);
          intent.putExtra("deptname", msgInfo.deptname);
          intent.putExtra("deptzz", msgInfo.deptzz);
          intent.putExtra("depttitle", "公司定位");
          mContext.startActivity(intent);
        }
      }
    });
  }

  public interface OnChangeCompanyNumListener {
    void onChangeCompanySelect(List<QunZuChengYuan> selectlist);
  }

  /**
   * Prefixing a comma puts commas on both sides of every id. In "12,34," the id "2" does not
   * match, while "34" does.
   */
  private static boolean hasDept(String ids, String id) {
    return ("," + ids).contains("," + id + ",");
  }

  private static String removeDept(String ids, String id) {
    // Trace: ","+"12,34," is ",12,34,". Replacing ",12," with "," gives ",34,", and dropping the
    // first character leaves "34,". Every occurrence of the id is removed.
    return ("," + ids).replace("," + id + ",", ",").substring(1);
  }

  private void initPresonData(final String deptid,final boolean isAdd) {
    KLog.e("deptid===" + deptid);
    final String deptids;
    // The trailing comma is stripped for the request, so "3,7," becomes "3,7"; an input of one
    // character or fewer sends an empty department code.
    if (deptid.length() > 1) {
       deptids = deptid.substring(0, deptid.length() - 1);
    } else {
      deptids = "";
    }

    HashMap<String, Object> map = new HashMap<>();
    // As in the other adapters, a missing profile key prints the exception and the request goes
    // out with the fields added before it.
    try {
      String userXx = Utils.getMsg(mContext, "UserXx");
      JSONObject Userxx = new JSONObject(userXx);
      map.put("zxbm", Userxx.get("zxjgbm").toString());
      map.put("jgbm", Userxx.get("jgbm").toString());
      map.put("userid", Integer.parseInt(Userxx.get("userid").toString()));
      map.put("ywfl", "01");
      map.put("ywlb", "01");
      map.put("zhbh", "");
      map.put("blqd", "app_02");
      map.put("ffbm", "32");
      map.put("bmbm", deptids);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JSONObject jsonObject = new JSONObject(map);

    KLog.d(TAG, jsonObject.toString());
    OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.TX).
            tag(this).upJson(String.valueOf(jsonObject)).execute(new MyArrayCallBack() {
      @Override
      public void onSuccess(String s, Call call, Response response) {
        KLog.i(TAG, s);
        // For a single-department request, where the only comma is the last character, the result
        // is dropped when that department's current checked state no longer matches the request.
        // An example is the user unchecking a department before its add returned. Requests
        // covering several departments are always applied.
        if (deptid.indexOf(",") == deptid.length() - 1 && hasDept(selectDeptid, deptid.substring(0, deptid.length() - 1)) != isAdd) {
          return;
        }

        txPersonBean = new Gson().fromJson(s, TXPersonBean.class);
        KLog.e(TAG, "txPersonBean.data.size:" + txPersonBean.data.size());
       if (isAdd) {
         for (TXPersonBean.DataBean dataBean : txPersonBean.data) {
           // People already pending or fixed are skipped, so repeated adds never duplicate anyone.
           if (!QunZuUtils.isContain(mList_select_end,dataBean.userid) && !QunZuUtils.isContain(mList_select_basic,dataBean.userid)) {
             QunZuChengYuan mq = new QunZuChengYuan();
             mq.setId(dataBean.userid);
             mq.setName(dataBean.username);
             KLog.e(TAG, "dataBean.username");
             mList_select_end.add(mq);
           }
         }
         mOnChangeCompanyNumListener.onChangeCompanySelect(mList_select_end);
       } else {
         // Removal only touches the pending list; fixed members are never in it, so they stay.
         for (TXPersonBean.DataBean dataBean : txPersonBean.data) {
           if (QunZuUtils.isContain(mList_select_end,dataBean.userid)) {
             mList_select_end = QunZuUtils.remove(mList_select_end,dataBean.userid);
           }
         }
         mOnChangeCompanyNumListener.onChangeCompanySelect(mList_select_end);
       }
        EventBus.getDefault().post(new Notify.Message(Notify.SELECT_COMPANY_NUM));
        // A full rebind refreshes the checkbox and count colours on every row.
        QunZuAddCompanyAdapter.this.notifyDataSetChanged();
      }

      @Override
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        KLog.d(TAG, e.toString());
        // Reverts the early change to the id string for each requested department. A failed add
        // unselects the department, and a failed remove re-selects it unless it is already
        // present. Empty pieces are skipped.
        for (String id : deptid.split(",")) {
          if (id.length() == 0) {
            continue;
          }
          if (isAdd) {
            selectDeptid = removeDept(selectDeptid, id);
          } else if (!hasDept(selectDeptid, id)) {
            selectDeptid = selectDeptid.concat(id + ",");
          }
        }
      }
    });
  }
}
