package com.garlatro.lwp.circuit;

public final class R {
    public static final class array {
        public static final int cooler_type=0x7f050000;
        public static final int cooler_typeprefix=0x7f050001;
        public static final int dust=0x7f05000a;
        public static final int glass=0x7f050009;
        public static final int mixed=0x7f05000b;
        public static final int normal=0x7f050008;
        public static final int offset_type=0x7f050004;
        public static final int offset_typeprefix=0x7f050005;
        public static final int original=0x7f050002;
        public static final int screen_type=0x7f050006;
        public static final int screen_typeprefix=0x7f050007;
        public static final int steel=0x7f050003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int binaryclock=0x7f020000;
        public static final int board=0x7f020001;
        public static final int board1=0x7f020002;
        public static final int board2=0x7f020003;
        public static final int board3=0x7f020004;
        public static final int board_icon=0x7f020005;
        public static final int caust0=0x7f020006;
        public static final int dustglass=0x7f020007;
        public static final int frame=0x7f020008;
        public static final int frame2=0x7f020009;
        public static final int led=0x7f02000a;
        public static final int light=0x7f02000b;
        public static final int screenglass=0x7f02000c;
        public static final int socket=0x7f02000d;
        public static final int wings=0x7f02000e;
        public static final int wings2=0x7f02000f;
        public static final int wings3=0x7f020010;
    }
    public static final class id {
        public static final int bright_val=0x7f070001;
        public static final int brightness=0x7f070000;
    }
    public static final class layout {
        public static final int aboutcircuit=0x7f030000;
        public static final int aboutupdate=0x7f030001;
        public static final int batterydrainer=0x7f030002;
        public static final int brightness=0x7f030003;
        public static final int whatisclock=0x7f030004;
    }
    public static final class raw {
        public static final int system_on=0x7f080000;
    }
    public static final class string {
        public static final int about_acircuit_board=0x7f060039;
        public static final int about_acircuit_board_summary=0x7f06003a;
        public static final int about_circuit=0x7f060018;
        public static final int about_circuit_explain=0x7f060019;
        public static final int about_circuit_feature=0x7f06001b;
        public static final int about_circuit_feature1=0x7f06001d;
        public static final int about_circuit_feature2=0x7f06001e;
        public static final int about_circuit_feature3=0x7f06001f;
        public static final int about_circuit_feature4=0x7f060020;
        public static final int about_circuit_feature_=0x7f06001a;
        public static final int about_circuit_features=0x7f06001c;
        public static final int about_circuit_reason=0x7f060021;
        public static final int about_update=0x7f060011;
        public static final int about_update_add=0x7f060013;
        public static final int about_update_add1=0x7f060014;
        public static final int about_update_add2=0x7f060015;
        public static final int about_update_add3=0x7f060016;
        public static final int about_update_added=0x7f060022;
        public static final int about_update_added1=0x7f060023;
        public static final int about_update_added2=0x7f060024;
        public static final int about_update_comment=0x7f060017;
        public static final int about_update_explain=0x7f060012;
        public static final int app_name=0x7f060000;
        public static final int bad_battery_killer=0x7f060035;
        public static final int battery_drainer=0x7f06002c;
        public static final int battery_drainer_bydeveloper=0x7f060031;
        public static final int battery_drainer_person1=0x7f06002d;
        public static final int battery_drainer_person1_reason=0x7f06002e;
        public static final int battery_drainer_person2=0x7f06002f;
        public static final int battery_drainer_person2_reason=0x7f060030;
        public static final int batterylevel_summary=0x7f060010;
        public static final int batterylevel_title=0x7f06000f;
        public static final int binary_clock=0x7f060026;
        public static final int binary_clock_explain=0x7f060037;
        public static final int binary_clock_explain_summary=0x7f060038;
        public static final int binary_clock_explaination=0x7f060027;
        public static final int binary_clock_how=0x7f060028;
        public static final int binary_clock_image_explain=0x7f060029;
        public static final int binaryclock_summary=0x7f06000e;
        public static final int binaryclock_title=0x7f06000d;
        public static final int brightness=0x7f060025;
        public static final int circuit_description=0x7f060001;
        public static final int circuit_settings=0x7f060002;
        public static final int circuit_settings_summary=0x7f060004;
        public static final int circuit_settings_title=0x7f060003;
        public static final int cooler_summary=0x7f060006;
        public static final int cooler_title=0x7f060005;
        public static final int fixed_offset=0x7f06002a;
        public static final int fixed_offset_explaination=0x7f06002b;
        public static final int how_to_use=0x7f060036;
        public static final int idea_report=0x7f06003d;
        public static final int idea_report_summary=0x7f06003e;
        public static final int led_state_summary=0x7f06000c;
        public static final int led_state_title=0x7f06000b;
        public static final int line_state_summary=0x7f06000a;
        public static final int line_state_title=0x7f060009;
        public static final int list_fixed_offset=0x7f060032;
        public static final int list_fixed_offset_explaination=0x7f060033;
        public static final int more_info=0x7f060034;
        public static final int sensor_summary=0x7f060008;
        public static final int sensor_title=0x7f060007;
        public static final int update_info=0x7f06003b;
        public static final int update_info_summary=0x7f06003c;
    }
    public static final class xml {
        public static final int circuit=0x7f040000;
        public static final int setting=0x7f040001;
    }
}
