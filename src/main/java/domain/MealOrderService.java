/*
 * One service line of an order, such as tableware or delivery: name, number, price in fen and
 * service type. All four fields have setters and no getters here.
 */
package domain;

/**
 * 订单服务项（如餐具、配送），价格以分为单位
 */
public class MealOrderService {
    private String serviceName;
    private int number;
    private int price;
    private String serviceType;

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
