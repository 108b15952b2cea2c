package com.lanrador.checkoutpay;

public final class R {
	public static final class attr {
	}
	public static final class color {
		public static final int main_bg = 0x7f050000;
		public static final int white = 0x7f050001;
		public static final int result_view = 0x7f050002;
		public static final int viewfinder_mask = 0x7f050003;
		public static final int possible_result_points = 0x7f050004;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
		public static final int text_size_23 = 0x7f060002;
	}
	public static final class drawable {
		public static final int button_1_background = 0x7f020000;
		public static final int button_1_focused = 0x7f020001;
		public static final int button_1_normal = 0x7f020002;
		public static final int button_1_selected = 0x7f020003;
		public static final int capture = 0x7f020004;
		public static final int ic_launcher = 0x7f020005;
		public static final int qrcode_scan_line = 0x7f020006;
		public static final int scan_mask = 0x7f020007;
	}
	public static final class id {
		public static final int auto_focus = 0x7f070000;
		public static final int decode = 0x7f070001;
		public static final int decode_failed = 0x7f070002;
		public static final int decode_succeeded = 0x7f070003;
		public static final int encode_failed = 0x7f070004;
		public static final int encode_succeeded = 0x7f070005;
		public static final int launch_product_query = 0x7f070006;
		public static final int quit = 0x7f070007;
		public static final int restart_preview = 0x7f070008;
		public static final int return_scan_result = 0x7f070009;
		public static final int search_book_contents_failed = 0x7f07000a;
		public static final int search_book_contents_succeeded = 0x7f07000b;
		public static final int gridview = 0x7f07000c;
		public static final int webview = 0x7f07000d;
		public static final int about_version_code = 0x7f07000e;
		public static final int split = 0x7f07000f;
		public static final int relativeLayoutconfig2 = 0x7f070010;
		public static final int btnDownloadSound = 0x7f070011;
		public static final int btnQrcodeConfig = 0x7f070012;
		public static final int relativeLayout4 = 0x7f070013;
		public static final int listViewSettingConnect = 0x7f070014;
		public static final int relativeLayout01 = 0x7f070015;
		public static final int editIp = 0x7f070016;
		public static final int editPort = 0x7f070017;
		public static final int relativeLayoutNetConfigSave = 0x7f070018;
		public static final int btnNetConfigSave = 0x7f070019;
		public static final int scrollView01 = 0x7f07001a;
		public static final int btPrintFuc = 0x7f07001b;
		public static final int btPrinterType = 0x7f07001c;
		public static final int btBottomPrintLines = 0x7f07001d;
		public static final int btTopPrintLines = 0x7f07001e;
		public static final int layoutPrintRepeat = 0x7f07001f;
		public static final int btnPrintRepeat = 0x7f070020;
		public static final int layoutEveryDishPrint = 0x7f070021;
		public static final int btnEveryDishPrint = 0x7f070022;
		public static final int textView1 = 0x7f070023;
		public static final int edtQrcodeMsg = 0x7f070024;
		public static final int btnQrcodeGenerate = 0x7f070025;
		public static final int btnQrcodeClear = 0x7f070026;
		public static final int capture_containter = 0x7f070027;
		public static final int two_code_head = 0x7f070028;
		public static final int loca_show_btncancle = 0x7f070029;
		public static final int capture_preview = 0x7f07002a;
		public static final int top_mask = 0x7f07002b;
		public static final int capture_crop_layout = 0x7f07002c;
		public static final int capture_scan_line = 0x7f07002d;
		public static final int bottom_mask = 0x7f07002e;
		public static final int left_mask = 0x7f07002f;
		public static final int right_mask = 0x7f070030;
		public static final int activity_qr_scan_warn = 0x7f070031;
		public static final int progressBarSearchStatus = 0x7f070032;
		public static final int buttonSearch = 0x7f070033;
		public static final int scrollView1 = 0x7f070034;
		public static final int linearlayoutdevices = 0x7f070035;
		public static final int relativeLayoutPrintConfig = 0x7f070036;
		public static final int btnPrintConfig = 0x7f070037;
		public static final int relativeLayoutSysConfig = 0x7f070038;
		public static final int btnSecondPrintConfig = 0x7f070039;
		public static final int relativeLayoutconfigBusiConfig = 0x7f07003a;
		public static final int btnBusiConfig = 0x7f07003b;
		public static final int btSoundFunc = 0x7f07003c;
		public static final int rl = 0x7f07003d;
		public static final int zimu = 0x7f07003e;
		public static final int lundaoren = 0x7f07003f;
		public static final int dengdai = 0x7f070040;
		public static final int renshu = 0x7f070041;
		public static final int btListItemPrinterIcon = 0x7f070042;
		public static final int tvListItemPrinterMac = 0x7f070043;
		public static final int tvListItemPrinterName = 0x7f070044;
		public static final int account_name = 0x7f070045;
		public static final int editText_name = 0x7f070046;
		public static final int passwd = 0x7f070047;
		public static final int editText_passwd = 0x7f070048;
		public static final int button_login = 0x7f070049;
		public static final int button_setting = 0x7f07004a;
		public static final int button_exit = 0x7f07004b;
		public static final int TextView01 = 0x7f07004c;
		public static final int prefix = 0x7f07004d;
		public static final int serial = 0x7f07004e;
		public static final int wattingcount = 0x7f07004f;
		public static final int category = 0x7f070050;
		public static final int relativeLayout1 = 0x7f070051;
		public static final int btConnectPrinterPaired = 0x7f070052;
		public static final int btConnectPrinterSearched = 0x7f070053;
		public static final int btConnectNet = 0x7f070054;
		public static final int relativeLayout2 = 0x7f070055;
		public static final int printTest = 0x7f070056;
		public static final int printConfig = 0x7f070057;
		public static final int action_settings = 0x7f070058;
		public static final int item1 = 0x7f070059;
	}
	public static final class layout {
		public static final int activity_config = 0x7f030000;
		public static final int activity_connectbtpaired = 0x7f030001;
		public static final int activity_netconnect = 0x7f030002;
		public static final int activity_printconfig = 0x7f030003;
		public static final int activity_qrcode = 0x7f030004;
		public static final int activity_scanner = 0x7f030005;
		public static final int activity_searchbt = 0x7f030006;
		public static final int activity_setting = 0x7f030007;
		public static final int activity_sysconfig = 0x7f030008;
		public static final int infoitem = 0x7f030009;
		public static final int list_item_printernameandmac = 0x7f03000a;
		public static final int loginui = 0x7f03000b;
		public static final int menuline = 0x7f03000c;
		public static final int myprinter_main = 0x7f03000d;
		public static final int queueui = 0x7f03000e;
		public static final int start_private = 0x7f03000f;
	}
	public static final class menu {
		public static final int config = 0x7f0a0000;
		public static final int main_menu = 0x7f0a0001;
		public static final int qrcode = 0x7f0a0002;
	}
	public static final class raw {
		public static final int beep = 0x7f040000;
		public static final int realm_properties = 0x7f040001;
	}
	public static final class string {
		public static final int account_name = 0x7f080001;
		public static final int app_name = 0x7f080000;
		public static final int login = 0x7f080003;
		public static final int passwd = 0x7f080002;
		public static final int reset = 0x7f080004;
		public static final int prefix = 0x7f080005;
		public static final int serial = 0x7f080006;
		public static final int wattingcount = 0x7f080007;
		public static final int category = 0x7f080008;
		public static final int title = 0x7f080009;
		public static final int adwords = 0x7f08000a;
		public static final int menu_eixt = 0x7f08000b;
		public static final int title_activity_surface_view = 0x7f08000c;
		public static final int action_settings = 0x7f08000d;
		public static final int hello_world = 0x7f08000e;
		public static final int title_activity_qrcode = 0x7f08000f;
		public static final int title_activity_config = 0x7f080010;
		public static final int title_activity_reprint = 0x7f080011;
		public static final int title_activity_print_config = 0x7f080012;
		public static final int title_activity_sys_config = 0x7f080013;
		public static final int str_checkdevice = 0x7f080014;
		public static final int str_open = 0x7f080015;
		public static final int str_close = 0x7f080016;
		public static final int str_matched = 0x7f080017;
		public static final int str_openimg = 0x7f080018;
		public static final int str_create2d = 0x7f080019;
		public static final int str_createbar = 0x7f08001a;
		public static final int str_order = 0x7f08001b;
		public static final int str_scan = 0x7f08001c;
		public static final int str_printword = 0x7f08001d;
		public static final int str_printword_desc = 0x7f08001e;
		public static final int str_printimg = 0x7f08001f;
		public static final int str_printimg_desc = 0x7f080020;
		public static final int str_printbarcode = 0x7f080021;
		public static final int str_printbarcode_desc = 0x7f080022;
		public static final int str_printqrcode = 0x7f080023;
		public static final int str_printqrcode_desc = 0x7f080024;
		public static final int str_printcmd = 0x7f080025;
		public static final int str_printcmd_desc = 0x7f080026;
		public static final int str_disconnect = 0x7f080027;
		public static final int str_device = 0x7f080028;
		public static final int str_scaning = 0x7f080029;
		public static final int str_unconnected = 0x7f08002a;
		public static final int str_succonnect = 0x7f08002b;
		public static final int str_faileconnect = 0x7f08002c;
		public static final int str_lose = 0x7f08002d;
		public static final int str_cannotcreate2d = 0x7f08002e;
		public static final int str_cannotcreatebar = 0x7f08002f;
		public static final int str_devecehasblue = 0x7f080030;
		public static final int str_nomatched = 0x7f080031;
		public static final int str_connected = 0x7f080032;
		public static final int str_disconnected = 0x7f080033;
		public static final int str_connecting = 0x7f080034;
		public static final int str_hasnodevice = 0x7f080035;
		public static final int str_scanover = 0x7f080036;
		public static final int chose = 0x7f080037;
		public static final int mode_bt = 0x7f080038;
		public static final int mode_wifi = 0x7f080039;
		public static final int mode_usb = 0x7f08003a;
		public static final int str_printunicode = 0x7f08003b;
		public static final int str_exit = 0x7f08003c;
		public static final int str_autotime = 0x7f08003d;
		public static final int str_autoprint = 0x7f08003e;
		public static final int str_printer_state = 0x7f08003f;
		public static final int str_printer_printing = 0x7f080040;
		public static final int str_printer_lowpower = 0x7f080041;
		public static final int str_printer_nopaper = 0x7f080042;
		public static final int str_printer_bufferfull = 0x7f080043;
		public static final int str_printer_buffernull = 0x7f080044;
		public static final int str_printer_hightemperature = 0x7f080045;
		public static final int scan_tips = 0x7f080046;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
	}
}
