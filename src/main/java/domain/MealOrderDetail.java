/*
 * One dish line of an order: dish name, price in fen, number and category id. Only the category id
 * can be read back here; the other fields have setters only.
 */
package domain;

/**
 * 订单菜品，价格以分为单位
 */
public class MealOrderDetail {
    private String dishName;
    private int price;
    private int number;
    private int categoryId;

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
