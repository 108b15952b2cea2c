/*
 * Persists printer settings as JSON arrays in LocalData: one checkout printer under one key, a
 * list of kitchen printers under another. Loaders turn missing data into defaults, plain saves
 * overwrite the stored array, and the 4connectConfig variants change only connection fields of
 * stored entries, keeping font, extra lines and other options.
 */
package domain;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import util.LocalData;

public class PrintConfig {

    public static final String PRINT_CONNECT_TYPE_BT = "bt";
    public static final String PRINT_CONNECT_TYPE_NET = "net";

    private static final String KEY_CHECKOUT = "checkoutPrinterList";
    private static final String KEY_KETCHEN = "ketchenPrinterList";



    /**
     * When nothing parses, returns an unsaved new entry carrying the fixed checkout name.
     */
    public static PrintConnectParam loadCheckoutPrinter(){
        String tmp = LocalData.getConfigProperty(KEY_CHECKOUT);
        List<PrintConnectParam> list = JSONArray.parseArray(tmp, PrintConnectParam.class);
        PrintConnectParam param;
        if(CollectionUtils.isEmpty(list)){
            param = new PrintConnectParam();
            param.setPrinterName("收银台");
        }else{
            param = list.get(0);
        }
        return param;
    }


    /**
     * Returns an empty list rather than null when nothing is stored, so callers can edit it and
     * pass it to saveKetchenPrinter.
     */
    public static List<PrintConnectParam> loadKetchenPrinter(){
        String tmp = LocalData.getConfigProperty(KEY_KETCHEN);
        List<PrintConnectParam> list = JSONArray.parseArray(tmp, PrintConnectParam.class);
        if(list == null){
            list = new ArrayList<PrintConnectParam>();

        }
        return list;
    }

    /**
     * Forces the fixed checkout name and turns every-dish printing off, then stores a one-element
     * array, replacing any earlier entry.
     */
    public static void saveCheckoutPrinter(PrintConnectParam printConnectParam){
        List<PrintConnectParam> list = new ArrayList<PrintConnectParam>();
        printConnectParam.setPrinterName("收银台");
        printConnectParam.setEveryDishPrint(false);
        list.add(printConnectParam);

        LocalData.saveConfigProperty(KEY_CHECKOUT,JSONArray.toJSONString(list));
    }
    /**
     * With a stored entry, copies bluetooth address, connect time, ip, port and connection type
     * onto it and saves only that entry; with none, saves the argument unchanged. Port goes
     * through getPort, so an empty port is stored as 9100.
     */
    public static void saveCheckoutPrinter4connectConfig(PrintConnectParam printConnectParam){
        List<PrintConnectParam> list =JSONArray.parseArray(LocalData.getConfigProperty(KEY_CHECKOUT), PrintConnectParam.class);
        if(CollectionUtils.isEmpty(list)){
            list = new ArrayList<PrintConnectParam>();
        }
        PrintConnectParam dest = printConnectParam;
        if(list.size()>0){
            dest = list.get(0);
            dest.setPrinterName("收银台");
            dest.setBtAddress(printConnectParam.getBtAddress());
            dest.setHandleConnectTime(printConnectParam.getHandleConnectTime());
            dest.setIp(printConnectParam.getIp());
            dest.setPort(printConnectParam.getPort());
            dest.setPrintConnectType(printConnectParam.getPrintConnectType());
            list.add(printConnectParam);
        }
        list.clear();
        list.add(dest);
        LocalData.saveConfigProperty(KEY_CHECKOUT,JSONArray.toJSONString(list));


    }

    public static void saveKetchenPrinter(List<PrintConnectParam> list){
        LocalData.saveConfigProperty(KEY_KETCHEN,JSONArray.toJSONString(list));
    }

    /**
     * Updates every kitchen entry whose name equals the argument's, saving the whole list after
     * each match; with no match nothing is written.
     */
    public static void saveKetchPrinter4connectConfig(PrintConnectParam printConnectParam){
        List<PrintConnectParam> list =loadKetchenPrinter();
        for(PrintConnectParam dest : list){
            if(dest.getPrinterName().equals(printConnectParam.getPrinterName())){
                dest.setBtAddress(printConnectParam.getBtAddress());
                dest.setHandleConnectTime(printConnectParam.getHandleConnectTime());
                dest.setIp(printConnectParam.getIp());
                dest.setPort(printConnectParam.getPort());
                dest.setPrintConnectType(printConnectParam.getPrintConnectType());
                LocalData.saveConfigProperty(KEY_KETCHEN,JSONArray.toJSONString(list));

            }
        }
    }

}
