/*
 * Mutable holder for one command exchange: a numeric command code, an optional text parameter, and
 * a result code that stays 0 until setResult changes it.
 */
package com.h8.model;

public class JsonInfo {
    private int cmd;
    /**
     * Stays null unless setParam is called; toString then prints it as 'null' in quotes.
     */
    private String param;
    private int result = 0;

    public JsonInfo(){}

    public JsonInfo(int cmd){
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "JsonInfo{" +
                "cmd=" + cmd +
                ", param='" + param + '\'' +
                ", result=" + result +
                '}';
    }
}
