/*
 * Pairs a certificate type id with its display name.
 */
package com.torbetro.henanyaoxie.bean;

public class CertTypeBean {
    public String id;
    public String name;
}
