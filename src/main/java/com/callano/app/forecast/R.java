package com.callano.app.forecast;

/** Auto-generated: DO NOT EDIT */

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn1_normal=0x7f020000;
        public static final int btn1_pressed=0x7f020001;
        public static final int btn_background=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int menu0=0x7f020004;
        public static final int menu1=0x7f020005;
        public static final int menu2=0x7f020006;
        public static final int menu3=0x7f020007;
        public static final int menu4=0x7f020008;
        public static final int menu5=0x7f020009;
    }
    public static final class layout {
        public static final int data_list=0x7f030000;
        public static final int data_row=0x7f030001;
        public static final int info=0x7f030002;
        public static final int list_row=0x7f030003;
        public static final int main=0x7f030004;
        public static final int more_list=0x7f030005;
        public static final int more_row=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int btn_result=0x7f050003;
        public static final int cancle=0x7f050008;
        public static final int confirm=0x7f050009;
        public static final int main_title=0x7f050001;
        public static final int main_tv1=0x7f050002;
        public static final int prepare_data_nothing=0x7f050006;
        public static final int prepare_dialog_msg=0x7f050005;
        public static final int prepare_dialog_title=0x7f050004;
        public static final int quit_tip=0x7f050007;
    }
    public static final class id {
        public static final int baby_dd=0x7f06000d;
        public static final int baby_mm=0x7f06000c;
        public static final int baby_yy=0x7f06000b;
        public static final int birthday_dd=0x7f06000a;
        public static final int birthday_mm=0x7f060009;
        public static final int birthday_yy=0x7f060008;
        public static final int btn_back=0x7f060003;
        public static final int btn_list=0x7f06000f;
        public static final int btn_more=0x7f060010;
        public static final int btn_result=0x7f06000e;
        public static final int image1=0x7f060001;
        public static final int info_title=0x7f060004;
        public static final int info_txt=0x7f060005;
        public static final int text1=0x7f060002;
        public static final int text2=0x7f060006;
        public static final int text3=0x7f060007;
        public static final int title_tx=0x7f060000;
        public static final int word_list_title=0x7f060011;
    }
    public static final class raw {
        public static final int info_0_1=0x7f040000;
        public static final int info_0_2=0x7f040001;
        public static final int info_0_3=0x7f040002;
        public static final int info_1_1=0x7f040003;
        public static final int info_1_2=0x7f040004;
        public static final int info_1_3=0x7f040005;
        public static final int info_1_4=0x7f040006;
        public static final int info_1_5=0x7f040007;
        public static final int info_1_6=0x7f040008;
        public static final int info_1_7=0x7f040009;
        public static final int info_2_1=0x7f04000a;
        public static final int info_2_2=0x7f04000b;
        public static final int info_2_3=0x7f04000c;
        public static final int info_2_4=0x7f04000d;
        public static final int info_2_5=0x7f04000e;
        public static final int info_3_1=0x7f04000f;
        public static final int info_3_2=0x7f040010;
        public static final int info_3_3=0x7f040011;
        public static final int info_3_4=0x7f040012;
        public static final int info_3_5=0x7f040013;
        public static final int info_4_1=0x7f040014;
        public static final int info_4_2=0x7f040015;
        public static final int info_4_3=0x7f040016;
        public static final int info_4_4=0x7f040017;
        public static final int info_4_5=0x7f040018;
        public static final int info_4_6=0x7f040019;
        public static final int info_4_7=0x7f04001a;
        public static final int info_4_8=0x7f04001b;
        public static final int info_5_1=0x7f04001c;
        public static final int info_5_2=0x7f04001d;
        public static final int info_5_3=0x7f04001e;
        public static final int qinggong=0x7f04001f;
    }
}
