package ch.garsavel.timely;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.activity.SnoozeActivity_;
import ch.garsavel.timely.dialog.DialogView;
import ch.garsavel.timely.services.RingingAlarm;
import ch.garsavel.timely.view.ClockContainerDetatched;
import ch.garsavel.timely.view.CloudMessageContainerView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every layout inflates, with the inflater of the screen that uses it and the parent its user
 * gives it; each Foo_ view binds its children as it finishes inflating.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsTest {
    /** Used only by the commerce classes (ads, shop, cross-sell, referral), which stay out of the build. */
    private static final Set<String> COMMERCE = new HashSet<String>(Arrays.asList("ad_view", "ad_view_inhouse",
            "ad_view_inhouse_holiday", "ad_view_inmobi", "shop_dialog_fragment", "sku_list_item",
            "cross_sell_dialog_fragment", "enter_referral_code_dialog", "scroll_view_padding_bottom"));

    /** Inflated without a parent by their users. */
    private static final Set<String> NO_PARENT = new HashSet<String>(Arrays.asList("alarm_card", "alarm_fragment",
            "stopwatch_fragment", "timer_fragment", "clock_fragment", "device_item", "toast", "widget_content"));

    /** The ringing screen's layouts: its own and the challenges it shows. */
    private static final Set<String> SNOOZE = new HashSet<String>(Arrays.asList("snooze_activity",
            "draw_pattern_challenge", "match_challenge", "math_challenge", "shake_challenge_layout"));

    @Test
    public void everyLayoutInflatesWhereItIsUsed() throws Exception {
        RingingAlarm ringing = RingingAlarm.ring();
        SnoozeActivity_ snooze = Robolectric.buildActivity(SnoozeActivity_.class,
                shadowOf(ringing.app).getNextStartedActivity()).setup().get();
        MainActivity_ main = MainScreen.open();

        DialogView dialog = (DialogView) LayoutInflater.from(main).inflate(R.layout.dialog_fragment, new FrameLayout(main), false);
        LinearLayout list = new LinearLayout(main);
        RadioGroup radios = new RadioGroup(main);
        GridView grid = new GridView(main);
        Map<String, ViewGroup> parents = new HashMap<String, ViewGroup>();
        for (String name : new String[] {"alert_dialog_content", "credits_content", "licenses_content", "challenge_list",
                "devices_fragment", "time_picker_view", "settings_dialog_list", "locally_off_content",
                "alarm_volume_dialog", "sony_warning_fragment", "ringtone_list", "smart_rise_dialog_content"}) {
            parents.put(name, dialog);
        }
        for (String name : new String[] {"ringtone_header", "dialog_list_separator", "challenge_item",
                "ringtone_header_own_sounds", "ringtone_item", "ringtone_item_own_sounds", "ringtone_add_sound",
                "manage_device_item", "stop_watch_lap", "theme_pack_item", "padding_item", "theme_preview_item",
                "preference_category_holo", "preference_checkbox", "preference_holo", "preference_list", "separator"}) {
            parents.put(name, list);
        }
        parents.put("account_item", radios);
        parents.put("settings_dialog_list_item", radios);
        parents.put("settings_dialog_list_separator", radios);
        parents.put("clock_container", grid);
        parents.put("share_grid_view_item", grid);
        parents.put("list_item", new ListView(main));
        parents.put("unlock_animation", new RelativeLayout(main));
        parents.put("tutorial_challenge_preview_view", dialog.getContent());
        parents.put("tutorial_swipe_view", (ViewGroup) LayoutInflater.from(main).inflate(R.layout.alarm_fragment, null));
        parents.put("cloud_message_sync_expired", new CloudMessageContainerView(main, null, 0));
        parents.put("next_alarm_view", new ClockContainerDetatched(main));

        List<String> failures = new ArrayList<String>();
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            if (COMMERCE.contains(name)) {
                continue;
            }
            int id = field.getInt(null);
            try {
                if (name.equals("timer_stopwatch_fragment")) {
                    // Its <fragment>s join the activity's fragments: the running main screen's
                    // timer and stopwatch page has inflated it, a second copy would add them twice.
                    assertTrue(main.findViewById(R.id.fragmentRotateView) != null);
                    continue;
                }
                if (name.equals("widget")) {
                    // The launcher inflates the widget's RemoteViews.
                    new RemoteViews(main.getPackageName(), id).apply(TestApp.app(), new FrameLayout(TestApp.app()));
                    continue;
                }
                // WidgetProvider inflates widget_content with the inflater of the app.
                Context context = SNOOZE.contains(name) ? snooze : name.equals("widget_content") ? TestApp.app() : main;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (NO_PARENT.contains(name)) {
                    inflater.inflate(id, null);
                } else {
                    ViewGroup parent = parents.containsKey(name) ? parents.get(name) : new FrameLayout(context);
                    // These two are inflated by their views into themselves.
                    inflater.inflate(id, parent, name.equals("cloud_message_sync_expired") || name.equals("next_alarm_view"));
                }
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failures.add(name + ": " + trace);
            }
        }
        ringing.end();
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
