/*
 * Pairs a question position with a boxed Boolean, which stays null, not false, until set.
 */
package com.torbetro.henanyaoxie.bean;

/**
 * Description：答题小卡需要传的bean
 */
public class QuestionSheetBean {
    public int pos;
    public Boolean isDo;
}
