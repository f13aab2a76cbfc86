package cn.brirovia.smsbackup.international;

public final class R {
    public static final class string {
        public static final int backup_number=0x7f060026;
        public static final int me=0x7f06002a;
        public static final int wait=0x7f060028;
        public static final int app_name=0x7f060000;
        public static final int unknown=0x7f060029;
        public static final int fail=0x7f060001;
        public static final int feedback_info=0x7f06002c;
        public static final int feedback_send=0x7f06002d;
        public static final int sure=0x7f060032;
        public static final int settings=0x7f060005;
        public static final int cancel=0x7f060017;
        public static final int no_sdcard=0x7f06001d;
        public static final int set_email_account=0x7f060011;
        public static final int input_email_account=0x7f060012;
        public static final int backup_content=0x7f060014;
        public static final int email_account=0x7f060010;
        public static final int backup_to_email_value=0x7f06000e;
        public static final int feedback_close=0x7f06002e;
        public static final int revert=0x7f060003;
        public static final int backup_to_email=0x7f06000c;
        public static final int view=0x7f060004;
        public static final int delete=0x7f060018;
        public static final int backup_to=0x7f06000a;
        public static final int backup_to_sdcard=0x7f06000b;
        public static final int backup_to_sdcard_value=0x7f06000d;
        public static final int view_file=0x7f060020;
        public static final int restroe_number=0x7f060027;
        public static final int select_email=0x7f060021;
        public static final int restore_file=0x7f06001e;
        public static final int backup_start=0x7f060007;
        public static final int backup=0x7f060002;
        public static final int tips=0x7f060022;
        public static final int email_address=0x7f06000f;
        public static final int delete_success=0x7f06001a;
        public static final int backup_read_sms=0x7f060015;
        public static final int feedback_declaration=0x7f06002f;
        public static final int no_db_restore=0x7f060023;
        public static final int tite=0x7f060031;
        public static final int more=0x7f060006;
        public static final int no_sms=0x7f060025;
        public static final int email_tip=0x7f060013;
        public static final int delete_tip=0x7f060019;
        public static final int ok=0x7f060016;
        public static final int feedback=0x7f06002b;
        public static final int delete_fail=0x7f06001b;
        public static final int no_db_view=0x7f060024;
        public static final int message=0x7f060030;
        public static final int delete_file=0x7f06001f;
        public static final int restore_start=0x7f060008;
        public static final int backup_method=0x7f060009;
        public static final int cannel=0x7f060033;
        public static final int delete_backup=0x7f06001c;
    }
    public static final class id {
        public static final int tv_name=0x7f070003;
        public static final int banner_layout=0x7f07000c;
        public static final int tv_number=0x7f070004;
        public static final int adView=0x7f070001;
        public static final int btn_backup=0x7f070009;
        public static final int adlayout=0x7f070002;
        public static final int tv_count=0x7f070005;
        public static final int tv_percent=0x7f070008;
        public static final int progressbar=0x7f070007;
        public static final int btn_view=0x7f07000b;
        public static final int all_list=0x7f070000;
        public static final int tv_latestsms=0x7f070006;
        public static final int btn_revert=0x7f07000a;
    }
    public static final class xml {
        public static final int setting=0x7f040000;
    }
    public static final class drawable {
        public static final int btnbackup=0x7f020008;
        public static final int btnrestore=0x7f020009;
        public static final int btnview=0x7f02000a;
        public static final int icon=0x7f02000d;
        public static final int more=0x7f02000e;
        public static final int btn_restore_on=0x7f020005;
        public static final int setting=0x7f020010;
        public static final int background=0x7f020000;
        public static final int backup=0x7f020001;
        public static final int btn_view=0x7f020006;
        public static final int btn_backup=0x7f020002;
        public static final int btn_restore=0x7f020004;
        public static final int delete=0x7f02000b;
        public static final int feedback=0x7f02000c;
        public static final int restore=0x7f02000f;
        public static final int view=0x7f020011;
        public static final int btn_view_on=0x7f020007;
        public static final int btn_backup_on=0x7f020003;
    }
    public static final class array {
        public static final int backup_address=0x7f050000;
        public static final int backup_address_values=0x7f050001;
    }
    public static final class layout {
        public static final int all_list=0x7f030000;
        public static final int all_list_item=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class attr {
    }
}
