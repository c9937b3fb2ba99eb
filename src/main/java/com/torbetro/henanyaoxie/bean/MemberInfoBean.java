/*
 * Groups a user with an order and an address. The two nested records implement Serializable while
 * the outer wrapper does not. All three fields stay null until set, so check them before use.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;

public class MemberInfoBean {
    public HeNanUser user;
    public OrderBean order;
    public AddressBean address;

    /**
     * Order record with payment, pricing and invoice data. Prices and discounts are Strings, so
     * sums or comparisons need parsing first. is_receipt and invoice_type are ints and default to
     * 0 when unset.
     */
    public static class OrderBean implements Serializable {
        public String id;
        public String u_id;
        public String sn;
        public String name;
        public String pay_type;
        public String pay_status;
        public String pay_time;
        public String bank_num;
        public String price;
        public String member_year;
        public String create_time;
        public String is_discounts;
        public String discounts_price;
        public String real_price;
        public String course_type;
        public String express_addr;
        public int is_receipt;
        public int invoice_type;
        public String invoice_time;
        public String invoice_bank;
        public String invoice_name;
        public String invoice_price;
        public String invoice_number;
        public String invoice_phone;
        public String invoice_email;
        public String invoice_pdf;
    }

    /**
     * Address and shipping record. header, receipt and is_poster are ints that default to 0, and
     * every other field is a String.
     */
    public static class AddressBean implements Serializable {
        public String id;
        public String u_id;
        public String express_company;
        public String express_sn;
        public String address_name;
        public String address_phone;
        public String address_company;
        public String detail_address;
        public String code;
        public int header;
        public String taxpayers_num;
        public int receipt;
        public String create_time;
        public int is_poster;
    }
}
