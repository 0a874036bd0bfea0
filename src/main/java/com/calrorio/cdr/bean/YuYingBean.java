/*
 * A three-level data holder. A YuYingBean carries scalar fields and a list of WsBean. Each WsBean
 * has its own bg and a list of CwBean. Each CwBean pairs a string w with a double sc. No level
 * checks its values, and the lists stay null until they are set.
 */
package com.calrorio.cdr.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Only the outer class declares Serializable. WsBean and CwBean are static nested classes, so they
 * hold no reference to an outer instance.
 */
public class YuYingBean implements Serializable {

    public int sn;
    public boolean ls;
    public int bg;
    public int ed;
    public List<WsBean> ws;

    public int getSn() {
        return sn;
    }

    public boolean isLs() {
        return ls;
    }

    public int getBg() {
        return bg;
    }

    public int getEd() {
        return ed;
    }

    public List<WsBean> getWs() {
        return ws;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setLs(boolean ls) {
        this.ls = ls;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setEd(int ed) {
        this.ed = ed;
    }

    public void setWs(List<WsBean> ws) {
        this.ws = ws;
    }

    public static class WsBean {

        public int bg;
        public List<CwBean> cw;

        public int getBg() {
            return bg;
        }

        public List<CwBean> getCw() {
            return cw;
        }

        public void setBg(int bg) {
            this.bg = bg;
        }

        public void setCw(List<CwBean> cw) {
            this.cw = cw;
        }

        public static class CwBean {

            public String w;
            public double sc;

            public String getW() {
                return w;
            }

            public double getSc() {
                return sc;
            }

            public void setW(String w) {
                this.w = w;
            }

            public void setSc(double sc) {
                this.sc = sc;
            }
        }
    }
}
