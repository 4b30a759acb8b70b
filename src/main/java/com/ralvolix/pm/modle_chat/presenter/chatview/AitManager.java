/*
 * Tracks @-mentions in chat input text by character range: aitContainer maps each mention's end
 * index to its start index, aitUserContainer maps the end index to a user id, and userIdContainer
 * lists mentioned ids in the order they were added. deletePerson removes the mention ending at an
 * index, reports its range through OnPersonDelete, and shifts later mentions left through
 * updateArray.
 */
package com.ralvolix.pm.modle_chat.presenter.chatview;

import android.text.TextUtils;
import android.util.SparseArray;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class AitManager {
    public interface OnPersonDelete{
        void onDelete(int start,int end);
    }
    //存放At  key为结束位置，value为开始位置
    private SparseArray<Integer> aitContainer = new SparseArray<>();
    /**
     * May hold the same id more than once if a user is mentioned twice; deletePerson removes the
     * first occurrence.
     */
    private List<Integer> userIdContainer = new ArrayList<>();
    //key为结束位置，value为用户id
    private SparseArray<Integer> aitUserContainer = new SparseArray<>();
    private OnPersonDelete onPersonDelete;

    public AitManager(){

    }

    /**
     * Returns the live list, so callers see later changes.
     */
    public List<Integer> getUserArray() {
        return userIdContainer;
    }

    //添加艾特对象
    public void addPerson(int startIndex,int endIndex,int userId){
        // A second mention with the same end index overwrites the first in both maps, while
        // userIdContainer still gains the new id.
        aitContainer.put(endIndex,startIndex);
        aitUserContainer.put(endIndex,userId);
        userIdContainer.add(userId);
    }

    //删除艾特对象
    public void deletePerson(int endIndex){
        // Only a mention whose recorded end index matches exactly is removed.
        Integer startIndex = aitContainer.get(endIndex);
        KLog.e("删除的大小"+endIndex+"   "+startIndex);
       if(startIndex!=null){
           if(onPersonDelete!=null){
               onPersonDelete.onDelete(startIndex,endIndex);
           }
           aitContainer.delete(endIndex);
           //删除数据
           Integer userId = aitUserContainer.get(endIndex);
           aitUserContainer.delete(endIndex);
           int index = userId == null ? -1 : userIdContainer.indexOf(userId);
           if(index>-1){
               userIdContainer.remove(index);
           }
           //删除后更新其他位置
           updateArray(endIndex,endIndex-startIndex+1);
       }
    }

    //位置更新
    public void updateArray(int range,int indexMaxSize){
        KLog.e("更新位置"+range+"   "+indexMaxSize);
        for(int i=0;i<aitContainer.size();i++){
            int key = aitContainer.keyAt(i);
            // get the object by the key.
            int value = aitContainer.get(key);
            KLog.e("更新前"+value+"   "+key);
            if(value>range){
                aitContainer.delete(key);
                Integer userId = aitUserContainer.get(key);
                aitUserContainer.delete(key);
                value  = value-indexMaxSize;
                key = key-indexMaxSize;
                aitContainer.put(key,value);
                if(userId!=null){
                    aitUserContainer.put(key,userId);
                }
                KLog.e("更新后位置"+value+"   "+key);
            }
        }
    }



    //字符串重置
    public String reSetChatText(String oldStr,int startIndex,int endIndex){
        // A null or empty string comes back unchanged; otherwise the characters from startIndex up
        // to, but not including, endIndex are cut out.
        if(TextUtils.isEmpty(oldStr)) return oldStr;
        String newFront = oldStr.substring(0, startIndex);
        String newEnd = oldStr.substring(endIndex);
        return newFront + newEnd;
    }

    //判断是否在@区域
    private int getAitArea(int start){
        // Returns the end index of the last mention whose inclusive range contains start, or -1 if
        // none does.
        int arrayTemp = -1;
        for(int i=0;i<aitContainer.size();i++){
            int key = aitContainer.keyAt(i);
            // get the object by the key.
            int value = aitContainer.get(key);
            if (start <= key && start >= value) {
                arrayTemp = key;
            }
        }
        return arrayTemp;
    }

    public void clearAitInfo(){
        aitContainer.clear();
        aitUserContainer.clear();
        userIdContainer.clear();
    }

    public void setOnPersonDelete(OnPersonDelete onPersonDelete) {
        this.onPersonDelete = onPersonDelete;
    }
}
