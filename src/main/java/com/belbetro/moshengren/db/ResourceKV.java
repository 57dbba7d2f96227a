package com.belbetro.moshengren.db;

import com.belbetro.moshengren.entity.Option;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One option list of the profile and filter pickers, as the server sends it: name is the request
 * field the choice is sent as, title the picker's label, type "select" (option holds k/v pairs)
 * or "number" (the first option holds begin, end and interval), unit the text after each value.
 * numlist is not sent by the server: it holds the picker's rows once AppUtils2 has built them.
 */
@Table(name = "t_resourceKV")
public class ResourceKV implements Serializable {

    @Column(length = 100, name = "name")
    private String name;
    @Column(length = 100, name = "title")
    private String title;
    @Column(length = 100, name = "type")
    private String type;
    @Column(length = 100, name = "unit")
    private String unit;
    private ArrayList<Option> option;
    private ArrayList<String> numlist;

    public String getName() {
        return name;
    }

    public ArrayList<String> getNumlist() {
        return numlist;
    }

    public ArrayList<Option> getOption() {
        return option;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public void setNumlist(ArrayList<String> numlist) {
        this.numlist = numlist;
    }

    @Override
    public String toString() {
        return "ResourceKV{" +
                "name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", unit='" + unit + '\'' +
                ", option=" + option +
                '}';
    }
}
