package com.soldenor.seller;
import org.junit.Test;
import stubs.AppRunner;
public class ScratchTest extends SellerAppTest {
    void idle() { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); }
    @Test public void look() throws Exception {
        ListActivity list = home("车源管理");
        idle(); AppRunner.screenshot(list, "s_list");
        tap(list, A6L);
        ListActionActivity menu = open(list);
        idle(); AppRunner.screenshot(menu, "s_menu");
        tap(menu, "编辑");
        PublishCarActivity edit = open(back(menu));
        idle(); AppRunner.screenshot(edit, "s_edit");
        tap(edit, "图片");
        PublishCarPickPhotoActivity photos = open(edit);
        idle(); AppRunner.screenshot(photos, "s_photos");
    }
}
