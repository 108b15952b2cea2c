/*
 * Holds one SoundDomain clip for each letter A to F and each digit 0 to 9, plus four further clips
 * (soundpre, soundlast, soundhaodao, sounddao). getSourceByCategoryPrefix and getSourceByNum map a
 * single character to its clip. Three system clips (call_waitor, confirm_order, empty) are preset
 * with a remote mp3 address and a name. Every other clip stays null until its setter is called, so
 * a lookup before that returns null. LOCAL_SOUND_PATH is static, so one value is shared by every
 * instance.
 */
package domain;

public class SoundConfig {
	//预录字符A
	private SoundDomain soundA;
	private SoundDomain soundB ;
	private SoundDomain soundC;
	private SoundDomain soundD ;
	private SoundDomain soundE ;
	private SoundDomain soundF ;
	/**
	 * Besides the digit 0, sound0 is also the fallback that getSourceByNum returns for any
	 * unrecognised input.
	 */
	private SoundDomain sound0 ;
	
	private SoundDomain sound1 ;
	private SoundDomain sound2 ;
	private SoundDomain sound3 ;
	private SoundDomain sound4 ;
	private SoundDomain sound5 ;
	private SoundDomain sound6 ;
	private SoundDomain sound7 ;
	private SoundDomain sound8 ;
	private SoundDomain sound9 ;
	
	private SoundDomain soundpre;
	private SoundDomain soundlast;
	private SoundDomain soundhaodao;
	private SoundDomain sounddao;
	/**
	 * This class never assigns this field, so it stays null until other code sets it, and every
	 * SoundConfig instance sees the same value.
	 */
	public static String LOCAL_SOUND_PATH;
	
	/**
	 * Unlike the letter and digit clips, this one is filled at construction and can be replaced
	 * through its setter.
	 */
	private SoundDomain soundNotifyCallWaitor = new SoundDomain("http://c.sound.example/tpl/static/queue/sound/system/call_waitor.mp3","call_waitor");
	private SoundDomain soundNotifyNewOrder = new SoundDomain("http://c.sound.example/tpl/static/queue/sound/system/confirm_order.mp3","confirm_order");
	/**
	 * There is a getter but no setter, so each instance keeps this preset clip.
	 */
	private SoundDomain soundEmpty = new SoundDomain("http://c.sound.example/tpl/static/queue/sound/empty.mp3","empty");
	
	/**
	 * Defaults to 0; within this class it is only read and written through getType and setType.
	 */
	private int type = 0;
	
	
	public SoundDomain getSoundpre() {
		return soundpre;
	}
	public void setSoundpre(SoundDomain soundpre) {
		this.soundpre = soundpre;
	}
	public SoundDomain getSoundA() {
		return soundA;
	}
	public void setSoundA(SoundDomain soundA) {
		this.soundA = soundA;
	}
	public SoundDomain getSoundB() {
		return soundB;
	}
	public void setSoundB(SoundDomain soundB) {
		this.soundB = soundB;
	}
	public SoundDomain getSoundC() {
		return soundC;
	}
	public void setSoundC(SoundDomain soundC) {
		this.soundC = soundC;
	}
	public SoundDomain getSoundD() {
		return soundD;
	}
	public void setSoundD(SoundDomain soundD) {
		this.soundD = soundD;
	}
	public SoundDomain getSoundE() {
		return soundE;
	}
	public void setSoundE(SoundDomain soundE) {
		this.soundE = soundE;
	}
	public SoundDomain getSoundF() {
		return soundF;
	}
	public void setSoundF(SoundDomain soundF) {
		this.soundF = soundF;
	}
	public SoundDomain getSound0() {
		return sound0;
	}
	public void setSound0(SoundDomain sound0) {
		this.sound0 = sound0;
	}
	public SoundDomain getSound1() {
		return sound1;
	}
	public void setSound1(SoundDomain sound1) {
		this.sound1 = sound1;
	}
	public SoundDomain getSound2() {
		return sound2;
	}
	public void setSound2(SoundDomain sound2) {
		this.sound2 = sound2;
	}
	public SoundDomain getSound3() {
		return sound3;
	}
	public void setSound3(SoundDomain sound3) {
		this.sound3 = sound3;
	}
	public SoundDomain getSound4() {
		return sound4;
	}
	public void setSound4(SoundDomain sound4) {
		this.sound4 = sound4;
	}
	public SoundDomain getSound5() {
		return sound5;
	}
	public void setSound5(SoundDomain sound5) {
		this.sound5 = sound5;
	}
	public SoundDomain getSound6() {
		return sound6;
	}
	public void setSound6(SoundDomain sound6) {
		this.sound6 = sound6;
	}
	public SoundDomain getSound7() {
		return sound7;
	}
	public void setSound7(SoundDomain sound7) {
		this.sound7 = sound7;
	}
	public SoundDomain getSound8() {
		return sound8;
	}
	public void setSound8(SoundDomain sound8) {
		this.sound8 = sound8;
	}
	public SoundDomain getSound9() {
		return sound9;
	}
	public void setSound9(SoundDomain sound9) {
		this.sound9 = sound9;
	}
	public SoundDomain getSoundlast() {
		return soundlast;
	}
	public void setSoundlast(SoundDomain soundlast) {
		this.soundlast = soundlast;
	}
	/**
	 * Compares the input against "A" to "F" ignoring case, checking each in order. Anything else
	 * falls through to soundA. For example, "c" returns soundC, while "G", "AB" or null return
	 * soundA, because equalsIgnoreCase(null) is false for every branch. The result is null if the
	 * matched clip was never set.
	 */
	public SoundDomain getSourceByCategoryPrefix(String prefixString){
		return "A".equalsIgnoreCase(prefixString)?soundA:
			"B".equalsIgnoreCase(prefixString)?soundB:
				"C".equalsIgnoreCase(prefixString)?soundC:
					"D".equalsIgnoreCase(prefixString)?soundD:
						"E".equalsIgnoreCase(prefixString)?soundE:
							"F".equalsIgnoreCase(prefixString)?soundF:
		soundA;
	}
	/**
	 * Only a single-character "0" to "9" matches; "12", "" or null return sound0. A multi-digit
	 * number therefore has to be looked up one character at a time to get each digit's clip.
	 */
	public SoundDomain getSourceByNum(String num){
		return 	"0".equalsIgnoreCase(num)?sound0:
			"1".equalsIgnoreCase(num)?sound1:
				"2".equalsIgnoreCase(num)?sound2:
					"3".equalsIgnoreCase(num)?sound3:
						"4".equalsIgnoreCase(num)?sound4:
							"5".equalsIgnoreCase(num)?sound5:
								"6".equalsIgnoreCase(num)?sound6:
									"7".equalsIgnoreCase(num)?sound7:
										"8".equalsIgnoreCase(num)?sound8:
											"9".equalsIgnoreCase(num)?sound9:
		
		sound0;
		
	}
	public SoundDomain getSoundhaodao() {
		return soundhaodao;
	}
	public void setSoundhaodao(SoundDomain soundhaodao) {
		this.soundhaodao = soundhaodao;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * There is no matching setter, so this always returns the clip built at construction.
	 */
	public SoundDomain getSoundEmpty() {
		return soundEmpty;
	}
	public SoundDomain getSounddao() {
		return sounddao;
	}
	public void setSounddao(SoundDomain sounddao) {
		this.sounddao = sounddao;
	}
	public SoundDomain getSoundNotifyNewOrder() {
		return soundNotifyNewOrder;
	}
	public void setSoundNotifyNewOrder(SoundDomain soundNotifyNewOrder) {
		this.soundNotifyNewOrder = soundNotifyNewOrder;
	}
	public SoundDomain getSoundNotifyCallWaitor() {
		return soundNotifyCallWaitor;
	}
	public void setSoundNotifyCallWaitor(SoundDomain soundNotifyCallWaitor) {
		this.soundNotifyCallWaitor = soundNotifyCallWaitor;
	}
	
}
