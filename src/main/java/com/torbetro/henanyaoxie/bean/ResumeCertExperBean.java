/*
 * One certificate entry with a single field, cretificate_name.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;

public class ResumeCertExperBean implements Serializable {
    public String cretificate_name;
}
