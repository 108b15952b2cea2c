/*
 * Holds a shop's name, sound settings, queue ticket limit and the printers each category prints
 * to. putPrinter builds a per-category list lazily and skips duplicates, and checkNeedPrint
 * answers from that list.
 */
package domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class MealConfig {
    private String name;
    private Map<Integer, List<String>> categoryPrintersMap = new HashMap<Integer, List<String>>();
    private SoundConfig soundConfig;
    private int maxQueueQrcodeNum = 300;//最大取号个数

    public SoundConfig getSoundConfig() {
        return soundConfig;
    }

    public void setSoundConfig(SoundConfig soundConfig) {
        this.soundConfig = soundConfig;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxQueueQrcodeNum() {
        return maxQueueQrcodeNum;
    }

    public void setMaxQueueQrcodeNum(int maxQueueQrcodeNum) {
        this.maxQueueQrcodeNum = maxQueueQrcodeNum;
    }

    /**
     * Example: putPrinter(3,"A") twice leaves [A] for category 3; checkNeedPrint(3,"A") is then
     * true, while checkNeedPrint(4,"A") is false because 4 has no list.
     */
    public void putPrinter(int categoryId,String printer){
        List<String> printerList = categoryPrintersMap.get(categoryId);
        if(printerList == null){
            printerList = new ArrayList<String>();
            categoryPrintersMap.put(categoryId,printerList);
        }
        if(!printerList.contains(printer)){
            printerList.add(printer);
        }
    }

    /**
     * printers must not be null; each name goes through the single-name overload, so duplicates
     * are skipped.
     */
    public void putPrinter(int categoryId,List<String> printers){
        for(String printerName:printers){
            putPrinter(categoryId,printerName);
        }
    }

    public boolean checkNeedPrint(int categoryId,String printer){
        List<String> printers = categoryPrintersMap.get(categoryId);
        if(CollectionUtils.isEmpty(printers)){
            return false;
        }else{
            return printers.contains(printer);
        }
    }
}
