/*
 * An order with its table, status, staff, customer and delivery fields and lists of dishes and
 * service items; amounts are in fen. clone makes a field-by-field copy through Object.clone, so
 * the copy shares the detail and service lists and the create-time Date with the original.
 * getTotalPriceDisplay turns the nullable total into yuan text.
 */
package domain;

import java.util.Date;
import java.util.List;

/**
 * 订单，金额以分为单位
 */
public class MealOrder implements Cloneable {
    private int orderId;
    private String orderNum;
    private String serialNumber;
    private int tableId;
    private String tableName;
    /**
     * Integer rather than int so a missing total can be told apart from zero; getTotalPriceDisplay
     * returns an empty string for null.
     */
    private Integer totalPrice;
    private int totalCount;
    private String type;
    private String status;
    private String paytypeCaption;
    private String printSubject;
    private String staffName;
    private String message;
    private String address;
    private String tel;
    private String truename;
    private String description;
    private String planTime;
    private Date createTime;
    /**
     * Stays null until setOrderDetailList is called; the getter returns the stored list itself.
     */
    private List<MealOrderDetail> orderDetailList;
    private List<MealOrderService> orderServiceList;

    @Override
    public MealOrder clone() {
        try {
            return (MealOrder) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; wrapping it spares callers a
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 金额（元），保留两位小数；没有金额时为空
     */
    public String getTotalPriceDisplay() {
        // Dividing by 100.0 keeps the fraction: 1234 fen gives "12.34" and 5 gives "0.05".
        // String.format uses the default locale, so some locales print a comma as decimal
        // separator.
        return totalPrice == null ? "" : String.format("%.2f", totalPrice / 100.0);
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTotalPrice(Integer totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaytypeCaption() {
        return paytypeCaption;
    }

    public void setPaytypeCaption(String paytypeCaption) {
        this.paytypeCaption = paytypeCaption;
    }

    public String getPrintSubject() {
        return printSubject;
    }

    public void setPrintSubject(String printSubject) {
        this.printSubject = printSubject;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<MealOrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<MealOrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setOrderServiceList(List<MealOrderService> orderServiceList) {
        this.orderServiceList = orderServiceList;
    }
}
