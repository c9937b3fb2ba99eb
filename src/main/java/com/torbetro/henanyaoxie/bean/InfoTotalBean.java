/*
 * Wraps a list of InfoBean entries under the data field.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

public class InfoTotalBean {
    public List<InfoBean> data;
}
