/*
 * Carries a driver lookup result: an int status and a message at the top level, and the driver's
 * details in the nested info object reached through getInfo. info is a non-static inner class, so
 * every info instance is tied to an enclosing DriverInfoBean and holds a reference to it.
 */
package com.nordano.neimenggaosudriver.bean;

import java.io.Serializable;

public class DriverInfoBean implements Serializable{
    /**
     * A plain int, so it reads 0 when never set.
     */
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Both the field and its type are named info; inside this class the type name resolves to the
     * inner class below. Stays null until setInfo is called, so callers of getInfo must handle
     * null.
     */
    private info info;

    public info getInfo() {
        return info;
    }

    public void setInfo(info info) {
        this.info = info;
    }
    /**
     * Being an inner class rather than a static nested one, it can only be created through an
     * outer instance, e.g. bean.new info(), and serializing it also writes the outer bean it
     * refers to.
     */
    public class info implements Serializable{
        private String drivername;//司机姓名
        private String jobnum;//工号
        /**
         * driverrate, carvehcline, supportorder, plateno and carbrand are all kept as strings,
         * with no conversion in this class.
         */
        private String driverrate;
        private String workstatus;//工作状态
        private String cartype;//车型
        private String carvehcline;
        private String supportorder;
        private String color;//车身颜色
        private String plateno;
        private String carbrand;
        private String headportraitmax;//大头像地址
        private String headportraitmin;//小头像地址

        public String getJobnum() {
            return jobnum;
        }

        public String getDrivername() {
            return drivername;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public String getDriverrate() {
            return driverrate;
        }

        public void setDriverrate(String driverrate) {
            this.driverrate = driverrate;
        }

        public String getSupportorder() {
            return supportorder;
        }

        public void setSupportorder(String supportorder) {
            this.supportorder = supportorder;
        }

        public String getPlateno() {
            return plateno;
        }

        public void setPlateno(String plateno) {
            this.plateno = plateno;
        }

        public String getCarbrand() {
            return carbrand;
        }

        public void setCarbrand(String carbrand) {
            this.carbrand = carbrand;
        }

        public String getCarvehcline() {
            return carvehcline;
        }

        public void setCarvehcline(String carvehcline) {
            this.carvehcline = carvehcline;
        }

        public void setJobnum(String jobnum) {
            this.jobnum = jobnum;
        }

        public String getWorkstatus() {
            return workstatus;
        }

        public void setWorkstatus(String workstatus) {
            this.workstatus = workstatus;
        }

        public String getCartype() {
            return cartype;
        }

        public void setCartype(String cartype) {
            this.cartype = cartype;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getHeadportraitmax() {
            return headportraitmax;
        }

        public void setHeadportraitmax(String headportraitmax) {
            this.headportraitmax = headportraitmax;
        }

        public String getHeadportraitmin() {
            return headportraitmin;
        }

        public void setHeadportraitmin(String headportraitmin) {
            this.headportraitmin = headportraitmin;
        }
    }
}
