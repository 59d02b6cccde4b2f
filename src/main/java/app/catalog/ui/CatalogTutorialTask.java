/*
 * Builds an ordered sequence of tutorial dialogs for the song catalog screen, each created through
 * AppUtils with the host activity and mostly anchored to a view of the fragment or activity. Each
 * step is passed to catalogOverlays.b in display order, and c() is called on it once at the end.
 * The steps chosen depend on values read from SessionManager: when catalogSize is positive the
 * list gets play, edit, search and limit hints, and otherwise the list's empty view gets a hint if
 * it has one.
 */
package app.catalog.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.browser.SessionManager;
import app.util.ext.AppUtils;
import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;

public class CatalogTutorialTask implements Runnable
{
    public final SongBrowseFragment.TutorialHost tutorialHost;

    @Override
    public void run() {
        // Returns early when the fragment has no activity, the activity has no application
        // context, or the activity is finishing, because every dialog below is created with this
        // activity.
        Activity a = tutorialHost.fragment.getActivity();
        Context c;
        if( a == null ||
                ( c = a.getApplicationContext() ) == null ||
                a.isFinishing())
            return;

        int catalogSize = SessionManager.getInstance( c ).catalogSize.d();
        Boolean catalogLimit = SessionManager.getInstance( c ).catalogWithinLimit.d();
        int todayLimit = SessionManager.getInstance(c).todayAdditionLimit.d();
        int tomorrowLimit = SessionManager.getInstance(c).tomorrowAdditionLimit.d();

        // Stays null unless the host is a MusicPlayerActivity, and in that case the last step is
        // skipped.
        View hamburger = null;

        ListView lv = tutorialHost.fragment.rootView.findViewById(R.id.list_view);
        if( a instanceof MusicPlayerActivity)
        {
            MusicPlayerActivity app = (MusicPlayerActivity) a ;
            hamburger = app.findViewById(R.id.top_left_dummy );
        }

        // Uses the whole list as the anchor when it has no rows yet; otherwise the play_eq view of
        // the first visible row is used, so with three rows shown it is row 0's control.
        View listItemControl = lv;
        if( lv.getChildCount() > 0 )
            listItemControl = lv.getChildAt(0).findViewById(R.id.play_eq);

        g.a.a.a_2 catalogOverlays = new g.a.a.a_2();

        g.a.a.b_2.a_2 welcomeMessage = AppUtils.createTitledDialog(a, R.string.tutorial_catalog_welcome, "tutorial_catalog_welcome");
        welcomeMessage.a.f_4 = Gravity.CENTER;
        catalogOverlays.b(welcomeMessage.a());

        g.a.a.b_2.a_2 listDesc = AppUtils.createTitledDialogWithView(a, R.string.tutorial_catalog_catalog, "tutorial_catalog_catalog", lv);
        listDesc.a.c = 0.4;
        listDesc.a.f_4 = Gravity.BOTTOM ;
        catalogOverlays.b(listDesc.a());

        // With catalogSize 0 this branch is skipped, so the steps are welcome, list, then the
        // empty-view hint if the list has an empty view.
        if( catalogSize > 0 )
        {

            g.a.a.b_2.a_2 tapListDesc = AppUtils.createTitledDialogWithView(a, R.string.tutorial_catalog_tap_to_play, "tutorial_catalog_tap_to_play", listItemControl);
            tapListDesc.a.c = 0.6;
            tapListDesc.a.f_4 = Gravity.BOTTOM ;
            catalogOverlays.b(tapListDesc.a());

            g.a.a.b_2.a_2 editListDesc = AppUtils.createTitledDialogWithView(a, R.string.tutorial_catalog_longpress_to_edit, "tutorial_catalog_longpress_to_edit", listItemControl);
            editListDesc.a.f_4 = Gravity.CENTER;
            catalogOverlays.b(editListDesc.a());

            g.a.a.b_2.a_2 searchFilterDesc = AppUtils.createTitledDialogWithView(a, R.string.tutorial_catalog_search, "tutorial_catalog_search", tutorialHost.fragment.rootView.findViewById(R.id.search_icon));
            catalogOverlays.b(searchFilterDesc.a());

            // The add button gets the no-space hint only when the catalog is not within its limit;
            // the add-song steps further down require the opposite.
            if( !catalogLimit)
            {
                g.a.a.b_2.a_2 noLimitDesc = AppUtils.createTitledDialogWithView(a, R.string.tutorial_catalog_nospaceleft, "tutorial_catalog_nospaceleft", tutorialHost.fragment.addSongButton);
                catalogOverlays.b(noLimitDesc.a());
            }

            // Shown when either day still allows additions, so today 0 and tomorrow 2 still adds
            // the step; the format arguments are today's count first, then tomorrow's.
            if (tomorrowLimit > 0 || todayLimit > 0) {
                String msg = a.getString(R.string.tutorial_possible_additions, todayLimit, tomorrowLimit);
                // overlay built by hand since its title is an already formatted string
                g.a.a.m.m additionProps = new g.a.a.m.m(null, null, 0.0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, false, false, null,
                        0L, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, null, null, null, null, null, null, null,
                        -1, 15);
                g.a.a.m.a_2 additionListeners = new g.a.a.m.a_2(null, null, null, null, null, 31);
                additionProps.o = true;
                additionProps.a = msg;
                additionListeners.a = null;
                additionProps.b_4 = "tutorial_possible_additions";
                FloatingActionButton addSongButton = tutorialHost.fragment.addSongButton;
                // Anchored to the add button like the other add-related steps.
                additionProps.I = new g.a.a.m.i_2(addSongButton);
                g.a.a.b_2 addition = new g.a.a.b_2(a, additionProps, additionListeners, null);
                catalogOverlays.b(addition);
            }

        }
        else if( lv.getEmptyView() != null )
        {
            g.a.a.b_2.a_2 emptyLvDesc = AppUtils.createTitledDialogWithView(a, R.string.tutorial_catalog_empty, "tutorial_catalog_empty", lv.getEmptyView());
            emptyLvDesc.a.c = 0.4;
            emptyLvDesc.a.f_4 = Gravity.BOTTOM ;
            catalogOverlays.b(emptyLvDesc.a());
        }

        // For example, an empty catalog with no empty view, within its limit, outside
        // MusicPlayerActivity gives four steps: welcome, list, add song, add-song delay.
        if( catalogLimit )
        {
            g.a.a.b_2.a_2 addSongDesc = AppUtils.createTitledDialogWithView(a, R.string.tutorial_catalog_addsong, "tutorial_catalog_addsong", tutorialHost.fragment.addSongButton);
            catalogOverlays.b(addSongDesc.a());

            g.a.a.b_2.a_2 addSongDelayDesc = AppUtils.createTitledDialogWithView(a, R.string.tutorial_catalog_addsong_delay, "tutorial_catalog_addsong_delay", tutorialHost.fragment.addSongButton);
            catalogOverlays.b(addSongDelayDesc.a());
        }

        // When present, the menu hint is always the final step.
        if( hamburger != null )
        {
            g.a.a.b_2.a_2 hamburgerDesc = AppUtils.createTitledDialogWithView(a, R.string.tutorial_catalog_hamburger, "tutorial_catalog_hamburger", hamburger);
            catalogOverlays.b(hamburgerDesc.a());
        }

        // Called once, only after every step has been added in order.
        catalogOverlays.c();
    }


    public CatalogTutorialTask(SongBrowseFragment.TutorialHost tutorialHost) {
        this.tutorialHost = tutorialHost;
    }
}
