package com.lk.google;

public final class R {

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131296276;
	}

	public static final class string {
		public static final int Btn_Cancel_Label = 2131165355;
		public static final int Btn_OK_Label = 2131165354;
		public static final int GooglePlayPay_Error0 = 2131165357;
		public static final int GooglePlayPay_Error101 = 2131165359;
		public static final int GooglePlayPay_Error102 = 2131165360;
		public static final int GooglePlayPay_Error103 = 2131165361;
		public static final int GooglePlayPay_Error104 = 2131165362;
		public static final int GooglePlayPay_Error2 = 2131165358;
		public static final int GooglePlayPay_ErrorTitle = 2131165356;
		public static final int GooglePlayPay_InitInapp_Message0 = 2131165376;
		public static final int GooglePlayPay_Init_faile = 2131165378;
		public static final int GooglePlayPay_Network_Error0 = 2131165377;
		public static final int GooglePlayPay_NotSupport = 2131165379;
		public static final int GooglePlayPay_Purchase_Error0 = 2131165363;
		public static final int GooglePlayPay_Purchase_Error100 = 2131165372;
		public static final int GooglePlayPay_Purchase_Error1001 = 2131165364;
		public static final int GooglePlayPay_Purchase_Error1002 = 2131165365;
		public static final int GooglePlayPay_Purchase_Error1003 = 2131165366;
		public static final int GooglePlayPay_Purchase_Error1004 = 2131165367;
		public static final int GooglePlayPay_Purchase_Error1005 = 2131165368;
		public static final int GooglePlayPay_Purchase_Error1006 = 2131165369;
		public static final int GooglePlayPay_Purchase_Error1007 = 2131165370;
		public static final int GooglePlayPay_Purchase_Error1252 = 2131165374;
		public static final int GooglePlayPay_Purchase_Error1472 = 2131165371;
		public static final int GooglePlayPay_Purchase_Error200 = 2131165373;
		
		public static final int GooglePlayPay_Purchase_Success = 2131165375;
		
		public static final int GooglePlayPay_Purchase_fail_lateragain = 2131165381;
		
		public static final int GooglePlayPay_confirm = 2131165382;
		
		public static final int GooglePlayPay_sing_error = 2131165380;
	}
}
