/*
 * Holds one selectable class or subject entry and the on-screen Button it was clicked through. A
 * click caches that Button and forwards this model to the listener, which can then call the
 * selection methods; those change the Button's selected state, its text colour and the check flag
 * together, and do nothing until a first click has supplied the Button.
 */
package com.renlelin.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;
import android.widget.Button;

import com.selbezo.R;
import com.renlelin.Interface.classTaskInterface;

public class TastModel extends BaseObservable {
    private String text;//班级名称
    private int schoolId;//学校id
    private int classId;//班级id
    private int grade;//年级
    private int class_no;//班序号
    private String subjectid;//科目id
    private boolean check;//是否已经选择过
    /**
     * Set only on the first click and never replaced, so later clicks arriving from another view
     * still act on the first Button.
     */
    public Button btn;//班级board
    public classTaskInterface clsInterface;

    public void setClsInterface(classTaskInterface clsInterface) {
        this.clsInterface = clsInterface;
    }

    /**
     * clsInterface must be set before any click, since it is called without a null check; a
     * non-zero class_no routes to classClick and zero routes to sbjClick.
     */
    public void btnClick(View btnSelect){
        if(btn ==null){
            btn = (Button) btnSelect;
        }
        if(getClass_no()!=0) {
            clsInterface.classClick(this);
        }else{
            clsInterface.sbjClick(this);
        }
    }


    /**
     * Toggles: a selected Button becomes unselected with check false and black text, an unselected
     * one the opposite, so two calls return it to where it began.
     */
    public void setSelectState(){
       if(btn !=null){
           if(!btn.isSelected()){
               btn.setSelected(true);
               setCheck(true);
               btn.setTextColor(btn.getResources().getColor(R.color.chooseClass));
           }else{
               btn.setSelected(false);
               setCheck(false);
               btn.setTextColor(btn.getResources().getColor(R.color.font_color_black));
           }
       }
    }

    public void setSelectFalse() {
        if(btn != null){
            btn.setSelected(false);
            setCheck(false);
            btn.setTextColor(btn.getResources().getColor(R.color.font_color_black));
        }
    }

    public void setSelectTrue() {
        if(btn != null){
            btn.setSelected(true);
            setCheck(true);
            btn.setTextColor(btn.getResources().getColor(R.color.chooseClass));
        }
    }

    @Bindable
    public String getText() {
        return text;
    }

    @Bindable
    public void setText(String text) {
        this.text = text;
    }

    @Bindable
    public int getSchoolId() {
        return schoolId;
    }

    @Bindable
    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    @Bindable
    public int getClassId() {
        return classId;
    }

    @Bindable
    public void setClassId(int classId) {
        this.classId = classId;
    }

    @Bindable
    public boolean isCheck() {
        return check;
    }

    @Bindable
    public void setCheck(boolean check) {
        this.check = check;
        // The only setter that notifies observers, using the fixed id 5; every other setter here
        // stores its value silently.
        notifyPropertyChanged(5);
    }

    @Bindable
    public int getGrade() {
        return grade;
    }

    @Bindable
    public void setGrade(int grade) {
        this.grade = grade;
    }

    @Bindable
    public int getClass_no() {
        return class_no;
    }

    @Bindable
    public void setClass_no(int class_no) {
        this.class_no = class_no;
    }

    @Bindable
    public String getSubjectid() {
        return subjectid;
    }

    @Bindable
    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    private boolean haveUnread;//班级是否有未读

    public boolean isHaveUnread() {
        return haveUnread;
    }

    public void setHaveUnread(boolean haveUnread) {
        this.haveUnread = haveUnread;
    }
}
