package com.hlcjr.base;

/**
 * One entry of the dictionary: item itemcode/itemname of dictionary dictcode/dictname.
 */
public class Dictitem {
    private String dictcode;
    private String dictname;
    private String itemcode;
    private String itemname;
    private String ordernum;

    public Dictitem() {
    }

    public Dictitem(String itemcode, String itemname) {
        this.itemcode = itemcode;
        this.itemname = itemname;
    }

    public String getDictcode() {
        return dictcode;
    }

    public void setDictcode(String dictcode) {
        this.dictcode = dictcode;
    }

    public String getDictname() {
        return dictname;
    }

    public void setDictname(String dictname) {
        this.dictname = dictname;
    }

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }
}
