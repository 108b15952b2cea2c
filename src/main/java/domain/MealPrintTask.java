/*
 * A print task for a meal order, where printIndex chooses which of two copies print.
 */
package domain;

public class MealPrintTask extends PrintTask {

    private MealOrder mealOrder;
    private int printIndex = -1;//打印序号：-1：所有

    public MealOrder getMealOrder() {
        return mealOrder;
    }

    public void setMealOrder(MealOrder mealOrder) {
        this.mealOrder = mealOrder;
    }

    public int getPrintIndex() {
        return printIndex;
    }

    public void setPrintIndex(int printIndex) {
        this.printIndex = printIndex;
    }

    /**
     * -1 prints both copies, 0 only the first, 1 only the second, any other value neither.
     */
    public boolean isNeedPrintFirst() {
        return (-1 == printIndex || 0 == printIndex);
    }

    public boolean isNeedPrintSecond() {

        return (-1 == printIndex || 1 == printIndex);
    }
}
