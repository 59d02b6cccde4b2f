/*
 * Shows the song catalog for one media ID as a filterable list, fed by a MediaBrowserCompat
 * subscription and redrawn when playback, connectivity, session values or upload work change. Call
 * order matters: onAttach takes the activity as BrowseCallbacks; onCreateView builds views and
 * registers observers; onStart and onResume subscribe when the browser is connected; onStop undoes
 * the subscription, controller callback and receiver; onDestroyView drops the adapter and
 * observers. Rows read upload work state, and the context menu exports tracks, edits metadata or
 * deletes songs. ExportTask copies chosen tracks into cache files and shares them.
 */
package app.catalog.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.LiveDataUtils;
import androidx.work.impl.utils.StatusRunnable;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.browser.SessionManager;
import app.browser.SongRemovalTask;
import app.browser.SongStore;
import app.util.Logger;
import app.util.ext.AppUtils;

import io.brun.cedric.karaokemymusic.R;
import io.brun.cedric.karaokemymusic.edward.NotServer;
import io.brun.cedric.karaokemymusic.model.serialized.LocalSong;
import io.brun.cedric.karaokemymusic.ui.MusicPlayerActivity;
import io.brun.cedric.karaokemymusic.ui.ShopActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;

public class SongBrowseFragment extends Fragment {
	public static final String LOG_TAG = Logger.makeLogTag(SongBrowseFragment.class);

	/**
	 * Set in onAttach and cleared in onDetach. The lifecycle methods and subscribeToMedia use it
	 * directly, so they rely on the fragment being attached.
	 */
	public BrowseCallbacks callbacks;
	/**
	 * Resolved in subscribeToMedia from the "media_id" argument or the browser root. While it is
	 * null the connectivity receiver ignores broadcasts and onStop skips unsubscribing.
	 */
	public String mediaId;
	/**
	 * A new adapter is built in every onCreateView, and onDestroyView sets this field to null.
	 */
	public SongListAdapter songAdapter;
	public View errorContainer;
	public TextView errorTitle;
	public TextView errorDescription;

	public EditText searchField;
	public View rootView;
	public FloatingActionButton addSongButton;

	/**
	 * Set by the upload observer when the first upload work that has not succeeded is RUNNING.
	 * When it is set, refreshErrorView replaces the container text with the preparing title and
	 * description.
	 */
	public boolean preparing = false;
	/**
	 * Loaded in onAttach; the empty-catalog nudge only plays while this is non-null.
	 */
	public Animation shakeAnimation;
	// Observers of this view, bound to the activity and removed with the view in onDestroyView.
	public Observer<Integer> catalogSizeObserver;
	public Observer catalogLimitObserver;
	public TutorialHost loadingObserver;
	/**
	 * Holds the WorkInfo list for work tagged "upload", kept so onDestroyView can remove
	 * uploadObserver from it.
	 */
	public LiveData uploadWorkInfos;
	public Observer uploadObserver;


	/**
	 * The host activity must implement this: onAttach casts the activity to it, and any other host
	 * throws ClassCastException there.
	 */
	public interface BrowseCallbacks extends MediaBrowserProvider {
		void playItem(MediaItem item);

		void setActionBarTitle(CharSequence title);
	}

	/**
	 * Watches the loading state and runs the catalog tutorial once loading ends.
	 */
	public abstract class TutorialHost implements Observer<Boolean> {
		/**
		 * Keeps the enclosing fragment in a plain field; onChanged passes the observer itself to
		 * CatalogTutorialTask.
		 */
		public final SongBrowseFragment fragment = SongBrowseFragment.this;
	}

	/**
	 * Binds MediaItems to media_list_item rows. View lookups are kept in a SongIconHelper stored
	 * as the row tag, and the last drawn state is kept under tag_mediaitem_state_cache so the
	 * state icon is only reloaded when that state changes.
	 */
	public static class SongListAdapter extends ArrayAdapter<MediaItem> {
		public final SongBrowseFragment fragment;

		public SongListAdapter(Activity context, SongBrowseFragment fragment) {
			super(context, R.layout.media_list_item, new ArrayList<>());
			this.fragment = fragment;
		}

		@NonNull
        @Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			// -1 marks a freshly inflated row that has no cached state. For a recycled row the
			// cached tag is read instead, and a null tag forces the icon to be drawn.
			Integer stateCache = -1;
			MediaItem item = getItem(position);
			Activity context = (Activity) getContext();
			SongBrowseFragment fragment = this.fragment;
			View itemView;
			// The shared tints are loaded lazily from the first context that binds a row.
			if (SongIconHelper.notPlayingTint == null || SongIconHelper.playingTint == null || SongIconHelper.errorTint == null)
				SongIconHelper.loadTints(context);
			SongIconHelper songIconHelper;
			// A new row has its views looked up once and stored in the tag, and it starts with an
			// indeterminate bar and the preparing text.
			if (convertView == null) {
				itemView = LayoutInflater.from(context).inflate(R.layout.media_list_item, parent, false);
				songIconHelper = new SongIconHelper();
				songIconHelper.iconView = itemView.findViewById(R.id.play_eq);
				songIconHelper.titleView = itemView.findViewById(R.id.title);
				songIconHelper.subtitleView = itemView.findViewById(R.id.description);
				songIconHelper.loadingBar = itemView.findViewById(R.id.progressIndeterminate);
				songIconHelper.progressBar = itemView.findViewById(R.id.songProgressBar);
				songIconHelper.durationView = itemView.findViewById(R.id.songProgressText);
				songIconHelper.statusIcon = itemView.findViewById(R.id.itemPopup);
				itemView.setTag(songIconHelper);
				songIconHelper.progressBar.setIndeterminate(true);
				songIconHelper.durationView.setText(R.string.preparing_song);
			} else {
				// A recycled row reuses its helper and keeps the progress state from its last bind
				// until the code below overwrites it.
				songIconHelper = (SongIconHelper) convertView.getTag();
				itemView = convertView;
				stateCache = (Integer) convertView.getTag(R.id.tag_mediaitem_state_cache);
			}
			// Recycled rows may still carry the error colours, disabled or visible parts and popup
			// song of another song, so every bind resets them first.
			songIconHelper.durationView.setTextColor(AppUtils.getThemeColor(context, android.R.attr.textColorPrimary));
			songIconHelper.titleView.setTextColor(AppUtils.getThemeColor(context, android.R.attr.textColorPrimary));
			songIconHelper.subtitleView.setTextColor(AppUtils.getThemeColor(context, android.R.attr.textColorSecondary));
			MediaDescriptionCompat description = item.getDescription();
			songIconHelper.titleView.setText(description.getTitle());
			songIconHelper.subtitleView.setText(description.getSubtitle());
			songIconHelper.subtitleView.setEnabled(true);
			songIconHelper.titleView.setEnabled(true);
			songIconHelper.loadingBar.setVisibility(View.INVISIBLE);
			songIconHelper.progressBar.setVisibility(View.INVISIBLE);
			songIconHelper.durationView.setVisibility(View.INVISIBLE);
			songIconHelper.statusIcon.setEnabled(true);
			songIconHelper.statusIcon.setOnClickListener(new SongPopupClickListener(context, fragment, item, itemView));
			// Only states 4, 5 and 6 change the row's look below; every state can change the icon.
			int state = SongIconHelper.getSongState(context, item);
			// State 4 disables the row and shows its progress views, then reads the song's unique
			// "upload-" work to choose the step text and fill the bar.
			if (state == 4) {
				songIconHelper.statusIcon.setEnabled(false);
				songIconHelper.subtitleView.setEnabled(false);
				songIconHelper.titleView.setEnabled(false);
				songIconHelper.loadingBar.setVisibility(View.VISIBLE);
				songIconHelper.progressBar.setVisibility(View.VISIBLE);
				songIconHelper.durationView.setVisibility(View.VISIBLE);
				if (item.getDescription() != null && item.getDescription().getMediaUri() != null) {
					String songHash = item.getDescription().getMediaUri().toString();
					WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
					// Looks up the state of the song's unique upload work
					StatusRunnable statusRunnable = new StatusRunnable.ForUniqueWork(workManager, "upload-" + songHash);
					// The status runnable runs on WorkManager's background executor. The get()
					// below then waits on its future, so the bind blocks until the lookup
					// finishes.
					workManager.mWorkTaskExecutor.getBackgroundExecutor().execute(statusRunnable);
					SettableFuture workInfo = statusRunnable.getFuture();
					// A future whose value is already a Cancellation is not read.
					if (workInfo != null && !(workInfo.value instanceof SettableFuture.Cancellation)) {
						try {
							List<WorkInfo> workInfos = (List<WorkInfo>) workInfo.get();
							// Every entry for the unique name rewrites the same row, so when there
							// are several entries the last one decides what is shown.
							for (WorkInfo lwi : workInfos) {
								if (lwi.getState() != WorkInfo.State.SUCCEEDED) {
									// ETA and ELAPSED fall back to 0 unless stored as Long, and
									// STEP falls back to 0 unless stored as Integer. For example,
									// ETA 120 with ELAPSED 30 makes the bar determinate with max
									// 120 and progress 30, while ETA 0 leaves the bar's
									// indeterminate setting unchanged.
									long etaLong = lwi.getProgress().getKeyValueMap().get("ETA") instanceof Long ? (long) lwi.getProgress().getKeyValueMap().get("ETA") : 0;
									long progress = lwi.getProgress().getKeyValueMap().get("ELAPSED") instanceof Long ? (long) lwi.getProgress().getKeyValueMap().get("ELAPSED") : 0;
									int msgCode = lwi.getProgress().getKeyValueMap().get("STEP") instanceof Integer ? (int) lwi.getProgress().getKeyValueMap().get("STEP") : 0;
									switch (msgCode) {
										case 1: // Uploading
											songIconHelper.durationView.setText(R.string.uploading_song);
											break;
										case 2: // Processing
											songIconHelper.durationView.setText(R.string.processing_song);
											break;
										case 3: // Downloading
											songIconHelper.durationView.setText(R.string.downloading_song);
											break;
										default:
											songIconHelper.durationView.setText(R.string.preparing_song);
									}
									SongIconHelper.showDuration(songIconHelper, etaLong);
									if (etaLong > 0) {
										songIconHelper.progressBar.setIndeterminate(false);
										songIconHelper.progressBar.setMax((int) etaLong);
										songIconHelper.progressBar.setProgress((int) progress);
									}

								} else {
									// Succeeded work hides the three progress views made visible
									// above.
									songIconHelper.loadingBar.setVisibility(View.INVISIBLE);
									songIconHelper.progressBar.setVisibility(View.INVISIBLE);
									songIconHelper.durationView.setVisibility(View.INVISIBLE);
								}
							}
						} catch (InterruptedException e) {
							// A failed or interrupted lookup is only logged, and the row keeps its
							// visible progress views.
							Logger.error(SongIconHelper.logTag, "Error getting background work status: " + item.getDescription().getMediaUri(), e);
						} catch (ExecutionException e) {
							Logger.error(SongIconHelper.logTag, "Error getting background work status: " + item.getDescription().getMediaUri(), e);
						}
					}
				}
			}
			// States 5 and 6 are error states. 6 shows the file-too-big text and 5 the
			// invalid-format text, all in the error tint; the colour reset at the top of the next
			// bind clears that tint.
			if (state == 5 || state == 6) {
				songIconHelper.subtitleView.setEnabled(false);
				songIconHelper.titleView.setEnabled(false);
				songIconHelper.durationView.setVisibility(View.VISIBLE);
				songIconHelper.durationView.setText(state == 6 ? R.string.file_too_big : R.string.invalid_format);
				songIconHelper.durationView.setTextColor(SongIconHelper.errorTint);
				songIconHelper.titleView.setTextColor(SongIconHelper.errorTint);
				songIconHelper.subtitleView.setTextColor(SongIconHelper.errorTint);
			}
			// The icon is reloaded only when the cached state is missing or different, and this is
			// the only place the cache tag is written. For example, a row cached at 4 and bound
			// again in state 4 keeps its drawable.
			if (stateCache == null || stateCache != state) {
				Drawable stateIcon = SongIconHelper.getStateIcon(context, state);
				// A state without an icon makes the icon view GONE, so it takes no space in the
				// row.
				if (stateIcon != null) {
					songIconHelper.iconView.setImageDrawable(stateIcon);
					songIconHelper.iconView.setVisibility(View.VISIBLE);
				} else {
					songIconHelper.iconView.setVisibility(View.GONE);
				}
				itemView.setTag(R.id.tag_mediaitem_state_cache, state);
			}
			return itemView;
		}
	}

	/**
	 * Remembers the last connectivity seen and reacts only to changes. Because the flag starts
	 * false, the first broadcast received while connected refreshes the error view and the list.
	 */
	public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		boolean connected = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Before subscribeToMedia has set a media ID, broadcasts are dropped and the
			// remembered flag is not updated.
			if (mediaId == null)
				return;

			boolean isConnected = AppUtils.isNetworkConnected(context);
			if (isConnected != connected) {
				connected = isConnected;
				refreshErrorView(SongBrowseFragment.this, false);
				if (isConnected) refreshList();
			}
		}
	};

	/**
	 * Registered in subscribeToMedia and unregistered in onStop. A playback state can carry an
	 * error message, so state changes refresh the error view as well as the list.
	 */
	public final MediaControllerCompat.Callback mediaControllerCallback =
			new MediaControllerCompat.Callback() {
			@Override
			public void onPlaybackStateChanged(@Nullable PlaybackStateCompat state) {
				super.onPlaybackStateChanged(state);
				refreshErrorView(SongBrowseFragment.this, false);
				refreshList();
			}

			@Override
			public void onMetadataChanged(MediaMetadataCompat metadata) {
				super.onMetadataChanged(metadata);
				// Null metadata is ignored; any other metadata change only redraws the rows.
				if (metadata == null) {
					return;
				}
				refreshList();
			}
		};

	/**
	 * Each load replaces the adapter contents with the children and refilters them. An empty list
	 * forces the error container visible.
	 */
	public final MediaBrowserCompat.SubscriptionCallback subscriptionCallback =
			new MediaBrowserCompat.SubscriptionCallback() {
			@Override
			public void onChildrenLoaded(@NonNull String parentId,
										 @NonNull List<MediaItem> children) {
				// Any Throwable raised while refreshing is logged here instead of leaving the
				// callback.
				try {
					refreshErrorView(SongBrowseFragment.this, children.isEmpty());
					songAdapter.clear();
					for (MediaItem item : children) {
						songAdapter.add(item);
					}
					refreshList();
					if (children.isEmpty()) {

						// With an empty catalog and a positive b from todayAdditionLimit, a toast
						// built from daily_limit_nudge and b plus a 200 ms shake of the add button
						// follow 4 seconds later. The activity is captured now because
						// getActivity() may return null by the time the delayed run happens.
						final Integer b = SessionManager.getInstance(getActivity()).todayAdditionLimit.d();
						final Activity currentActivity = getActivity();

						if (b != null && b > 0) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// The delayed run is skipped when no activity was attached at
									// load time or the shake animation is missing.
									if (shakeAnimation != null && currentActivity != null) {
										String message = currentActivity.getString(R.string.daily_limit_nudge, b);
										Toast.makeText(currentActivity, message, Toast.LENGTH_LONG).show();
										shakeAnimation.setDuration(200);
										addSongButton.startAnimation(shakeAnimation);
									}
								}
							}, 4000);
						}
					}
				} catch (Throwable t) {

					Logger.error(LOG_TAG, "Error on childrenloaded",t);
				}
			}

			@Override
			public void onError(@NonNull String id) {
				// A failed subscription shows a long toast and forces the error container visible.
				Logger.error(LOG_TAG, "browse fragment subscription onError, id=" + id);
				Toast.makeText(getActivity(), R.string.empty_catalog_title, Toast.LENGTH_LONG).show();
				refreshErrorView(SongBrowseFragment.this, true);
			}
		};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The observers registered below are bound to the activity's lifecycle rather than to this
		// view, which is why onDestroyView removes each one by hand.
		rootView = inflater.inflate(R.layout.fragment_list, container, false);
		errorContainer = rootView.findViewById(R.id.playback_error);
		errorTitle = errorContainer.findViewById(R.id.error_message);
		errorDescription = errorContainer.findViewById(R.id.error_message_description);

		searchField = rootView.findViewById(R.id.searchText);

		songAdapter = new SongListAdapter(getActivity(), this);

		// The add button is looked up in the activity layout, not in this fragment's view, so the
		// activity must already have inflated it.
		addSongButton = getActivity().findViewById(R.id.buttonAddSong);

		ListView listView = rootView.findViewById(R.id.list_view);
		listView.setTextFilterEnabled(true);
		listView.setAdapter(songAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				refreshErrorView(SongBrowseFragment.this, false);
				// When both signedIn.d() and offlineAllowed.d() are false, a toast is shown and no
				// song opens.
				boolean connectionRequired = (
					!SessionManager.getInstance(getActivity()).signedIn.d() &&
					!SessionManager.getInstance(getActivity()).offlineAllowed.d());
				if (connectionRequired) {
					Toast.makeText(getActivity(), R.string.error_no_connection,
							Toast.LENGTH_SHORT).show();
				} else {
					final MediaItem item = songAdapter.getItem(position);
					// Items without a media URI are ignored. For the rest the stored song decides:
					// a nonzero error offers deletion, an available song is played, and anything
					// else does nothing.
					if (item != null && item.getDescription() != null && item.getDescription().getMediaUri() != null) {
						try {
							LocalSong song = SongStore.INSTANCE.loadSong(
								getActivity().getFilesDir(), item.getDescription().getMediaUri().toString());
							if (song != null && song.getError() != 0) {
								AlertDialog.Builder alertBuilder =
									new AlertDialog.Builder(getActivity());

								alertBuilder.setTitle(R.string.song_in_error);
								alertBuilder.setMessage(R.string.song_in_error_delete_message);
								// Deleting removes the row from the adapter first, then reloads
								// the song file and hands it to SongRemovalTask.
								alertBuilder.setPositiveButton(R.string.delete_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											songAdapter.remove(item);
											SongStore store = SongStore.INSTANCE;
											String uri = item.getDescription().getMediaUri().toString();
											LocalSong songFile = store.loadSong(
												getActivity().getFilesDir(), uri);
											new SongRemovalTask(
												store,getActivity(),uri,songFile).execute();
										} catch (IOException e) {
											Logger.error(LOG_TAG, "Error deleting song:" +
												item.getDescription().getMediaUri(), e);
										}
									}
								}).show();
							} else if (song != null && song.isAvailable())
								callbacks.playItem(item);
						} catch (IOException e) {
							Logger.error(LOG_TAG, "Error deleting song:" +
								item.getDescription().getMediaUri(), e);
						}
					}
				}
			}
		});

		SessionManager.getInstance(getActivity()).catalogSize.f(
			(LifecycleOwner) getActivity(), catalogSizeObserver = new Observer<Integer>() {
				@Override
				public void onChanged(@Nullable Integer size) {
					ListView listView = rootView.findViewById(R.id.list_view);

					View emptyView = rootView.findViewById(R.id.empty);
					// A null or negative size hides the empty view and redraws; 0 shows the empty
					// view without redrawing; a positive size, for example 3, hides it and
					// redraws. When either view is missing in the null or negative case, and when
					// the list is missing in the positive case, the method returns early.
					if (size == null || size <= -1) {
						if (listView != null && emptyView != null) {
							emptyView.setVisibility(View.INVISIBLE);
							listView.setEmptyView(null);
						} else return;
					} else if (size == 0) {
						if (listView != null && emptyView != null) {
							emptyView.setVisibility(View.VISIBLE);
							listView.setEmptyView(emptyView);
						}
						return;
					} else if (listView != null) {
						listView.setEmptyView(null);
						emptyView.setVisibility(View.INVISIBLE);
					} else return;

					refreshList();
				}
			});

		ImageButton buttonImport = rootView.findViewById(R.id.import_music);
		// The import button pulses to 1.2 times its size over 1200 ms and back, repeating without
		// end.
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(buttonImport,
			PropertyValuesHolder.ofFloat("scaleX", 1.2f),
			PropertyValuesHolder.ofFloat("scaleY", 1.2f));
		animator.setDuration(1200);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setRepeatMode(ObjectAnimator.REVERSE);
		animator.start();
		buttonImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click reads the device GUID and then casts the host to MusicPlayerActivity,
				// so the click throws ClassCastException under any other host.
				String deviceId =
					SessionManager.getInstance(getActivity().getApplicationContext()).getGuid();
				MusicPlayerActivity activity = (MusicPlayerActivity)getActivity();
				SessionManager.getInstance(activity.getApplicationContext()).whenSignedIn(
					activity.getApplicationContext(),
					new MusicPlayerSigninListener(activity, deviceId));
			}
		});


		// Long-press menus are inflated in onCreateContextMenu and handled in handleContextAction.
		registerForContextMenu(listView);

		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change refilters the adapter, and refreshList reapplies the same text
				// so reloaded data stays filtered.
				songAdapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// The activity's add button fades in over 3 seconds each time this view is created.
		Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		fadeInAnim.setDuration(3000);
		addSongButton.startAnimation(fadeInAnim);

		// The original tint is captured once, so every change restores it before applying an
		// override. Signed-out gets the grey colour, a full catalog gets catalog_full, and
		// signed-out takes precedence.
		final ColorStateList tint = addSongButton.getBackgroundTintList();
		catalogLimitObserver = new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean reachedLimit) {
				Boolean withinLimit = SessionManager.getInstance(getActivity()).catalogWithinLimit.d();
				Boolean signedIn = SessionManager.getInstance(getActivity()).signedIn.d();

				addSongButton.setBackgroundTintList(tint);
				if (!signedIn) {
					addSongButton.setBackgroundTintList(ColorStateList.valueOf(
						getResources().getColor(android.support.wearable.R.color.disabled_text_light)));
				} else if (!withinLimit) {
					addSongButton.setBackgroundTintList(ColorStateList.valueOf(
						getResources().getColor(R.color.catalog_full)));
				}
			}
		};

		// The same observer instance is passed for signedIn and catalogWithinLimit, matching the
		// two removeObserver calls in onDestroyView.
		SessionManager.getInstance(getActivity()).signedIn.f(
				(LifecycleOwner) getActivity(), catalogLimitObserver);
		SessionManager.getInstance(getActivity()).catalogWithinLimit.f(
				(LifecycleOwner) getActivity(), catalogLimitObserver);

		SessionManager.getInstance(getActivity()).loading.f(
				(LifecycleOwner) getActivity(), loadingObserver = new TutorialHost() {
			@Override
			public void onChanged(Boolean value) {
				// While loading, the error container shows the loading texts and the list is
				// disabled. Otherwise they are hidden, the list is enabled again, and the catalog
				// tutorial is scheduled.
				if(value) {
					errorTitle.setText(R.string.catalog_loading);
					errorDescription.setText(R.string.catalog_loading_description);
					errorContainer.setVisibility(View.VISIBLE);
					errorTitle.setVisibility(View.VISIBLE);
					errorDescription.setVisibility(View.VISIBLE);
					ListView lv = rootView.findViewById(R.id.list_view);
					if (lv != null)
						lv.setEnabled(false);
				} else {
					errorContainer.setVisibility(View.GONE);
					errorTitle.setVisibility(View.GONE);
					errorDescription.setVisibility(View.GONE);
					ListView lv = rootView.findViewById(R.id.list_view);
					if (lv != null)
						lv.setEnabled(true);
					// CatalogTutorialTask is posted 2 seconds after each false value, with this
					// observer passed as its host.
					new Handler().postDelayed(new CatalogTutorialTask(this),2000);
				}
			}
		});

		// WorkManager's database and executor are used to build a deduplicated live WorkInfo list
		// for every work tagged "upload"; uploadObserver reacts to it.
		WorkManagerImpl workManager = WorkManagerImpl.getInstance(getActivity());
		(uploadWorkInfos = LiveDataUtils.dedupedMappedLiveDataFor(workManager.mWorkDatabase.workSpecDao().getWorkStatusPojoLiveDataForTag("upload"), WorkSpec.WORK_INFO_MAPPER, workManager.mWorkTaskExecutor))
				.observe((LifecycleOwner)getActivity(), uploadObserver = new Observer() {
			@Override
			public void onChanged(Object value) {
				List<WorkInfo> workInfos = (List<WorkInfo>) value;
				boolean uploads = false;
				preparing = false;
				if (workInfos != null) {
					for (WorkInfo info : workInfos) {
						WorkInfo.State state = info.getState();
						if (!uploads && state != WorkInfo.State.SUCCEEDED) {
							uploads = true;
						}
						if (state == WorkInfo.State.RUNNING) {
							preparing = true;
							refreshErrorView(SongBrowseFragment.this, false);
						}
						// Stops at the first upload that has not succeeded
						if (uploads) break;
					}
				}
				// Rows are redrawn only when some upload has not succeeded; a list where every
				// upload succeeded leaves the adapter untouched.
				if (uploads) songAdapter.notifyDataSetChanged();
			}
		});

		return rootView;
	}

	/**
	 * Returns null when the fragment has no arguments or no "media_id" entry, and subscribeToMedia
	 * then falls back to the browser root.
	 */
	public String getMediaIdArgument() {
		return getArguments() != null ? getArguments().getString("media_id") : null;
	}

	/**
	 * Maps indices 0 to 4 to the track1 to track5 strings; for example, 2 gives track3. Any other
	 * index gets track1's name, and a null context gives "unknown".
	 */
	public final String getTrackName(Context context, int track_id) {
		if (context != null) {
			String tName = context.getString(R.string.track1);
			switch (track_id) {
				case 0:
					tName = context.getString(R.string.track1);
					break;
				case 1:
					tName = context.getString(R.string.track2);
					break;
				case 2:
					tName = context.getString(R.string.track3);
					break;
				case 3:
					tName = context.getString(R.string.track4);
					break;
				case 4:
					tName = context.getString(R.string.track5);
					break;
			}
			return tName;
		} else {
			return "unknown";
		}
	}

	/**
	 * Called from both onStart and onResume when the browser is connected, so it can run twice in
	 * a row. Unsubscribing before subscribing keeps at most one subscription for the ID.
	 */
	public void subscribeToMedia() {
		if(isDetached()) {
			return;
		}

		mediaId = getMediaIdArgument();
		if (mediaId == null) {
			mediaId = callbacks.getMediaBrowser().getRoot();
		}

		// The root ID clears the action bar title. Any other ID is fetched with getItem, and the
		// result is handed to MediaItemCallback.
		if ("__ROOT__".equals(mediaId)) {
			callbacks.setActionBarTitle(null);
		} else {
			callbacks.getMediaBrowser().getItem(mediaId, new MediaItemCallback(this));
		}

		callbacks.getMediaBrowser().unsubscribe(mediaId);
		callbacks.getMediaBrowser().subscribe(mediaId, subscriptionCallback);

		MediaControllerCompat controller =
			MediaControllerCompat.getMediaController(getActivity());

		if (controller != null) {
			controller.registerCallback(mediaControllerCallback);
		}
	}

	/**
	 * Redraws the rows and reruns the filter with the current search text, so content changes
	 * still respect an active search.
	 */
	public final void refreshList() {
		songAdapter.notifyDataSetChanged();
		songAdapter.getFilter().filter(searchField.getText());
	}

	/**
	 * Static and given the fragment explicitly; every caller passes SongBrowseFragment.this.
	 * sessionNotReady is forced true when offline without offlineAllowed, or when the controller
	 * reports STATE_ERROR with a message, and it then sets the container's visibility. For
	 * example, when connected, with no playback error and false passed in, the container is hidden
	 * unless preparing is set, which overrides everything with the preparing texts.
	 */
	public static void refreshErrorView(SongBrowseFragment fragment, boolean sessionNotReady) {
		if (!AppUtils.isNetworkConnected(fragment.getActivity()) &&
				!SessionManager.getInstance(fragment.getActivity()).offlineAllowed.d()) {
			fragment.errorTitle.setText(R.string.error_no_connection);
			fragment.errorTitle.setVisibility(View.VISIBLE);
			sessionNotReady = true;
		} else {
			MediaControllerCompat controller =
				MediaControllerCompat.getMediaController(fragment.getActivity());
			if (controller != null && controller.getMetadata() != null &&
					controller.getPlaybackState() != null && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_ERROR &&
					controller.getPlaybackState().getErrorMessage() != null) {
				fragment.errorTitle.setText(controller.getPlaybackState().getErrorMessage());
				fragment.errorTitle.setVisibility(View.VISIBLE);
				sessionNotReady = true;
			}
		}
		fragment.errorContainer.setVisibility(sessionNotReady ? View.VISIBLE : View.GONE);
		AppUtils.isNetworkConnected(fragment.getActivity());
		if(fragment.preparing) {
			fragment.errorContainer.setVisibility(View.VISIBLE);
			fragment.errorDescription.setVisibility(View.VISIBLE);
			fragment.errorTitle.setVisibility(View.VISIBLE);
			fragment.errorTitle.setText(R.string.currently_preparing_title);
			fragment.errorDescription.setText(R.string.currently_preparing_description);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails with ClassCastException for hosts that do not implement BrowseCallbacks.
		callbacks = (BrowseCallbacks) activity;
		shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item){
		// The menu position indexes the adapter, and the pressed row view is passed on so an
		// export can show progress in that row.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		return handleContextAction(item, songAdapter.getItem(info.position), info.targetView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.song_context_menu, menu);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// rootView outlives the destroyed view here and is only used to detach the adapter from
		// the list.
		ListView listView = rootView.findViewById(R.id.list_view);
		if (listView != null) {
			listView.setAdapter(null);
		}
		// A new adapter is created on the next onCreateView, which observes again.
		songAdapter = null;
		// Each observer was bound to the activity's lifecycle, which continues after this view is
		// gone. Without these removals their callbacks would keep touching the old views and the
		// nulled adapter.
		SessionManager session = SessionManager.getInstance(getActivity());
		session.catalogSize.removeObserver(catalogSizeObserver);
		session.signedIn.removeObserver(catalogLimitObserver);
		session.catalogWithinLimit.removeObserver(catalogLimitObserver);
		session.loading.removeObserver(loadingObserver);
		uploadWorkInfos.removeObserver(uploadObserver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Any lifecycle call that reaches callbacks after this point would hit a null reference.
		callbacks = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Subscribing again on resume covers a browser that connected after onStart.
		MediaBrowserCompat mediaBrowser = callbacks.getMediaBrowser();
		if (mediaBrowser.isConnected()) {
			subscribeToMedia();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		MediaBrowserCompat mediaBrowser = callbacks.getMediaBrowser();
		boolean isConnected = mediaBrowser.isConnected();

		if (isConnected) {
			subscribeToMedia();
		}
		// Registered here and unregistered in onStop, so registrations stay paired through
		// repeated start and stop cycles.
		getActivity().registerReceiver(connectivityReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onStop() {
		super.onStop();
		MediaBrowserCompat mediaBrowser = callbacks.getMediaBrowser();
		// Unsubscribing needs a connected browser and a media ID already resolved by
		// subscribeToMedia.
		if (mediaBrowser != null && mediaBrowser.isConnected() && mediaId != null) {
			mediaBrowser.unsubscribe(mediaId);
		}
		MediaControllerCompat controller =
			MediaControllerCompat.getMediaController(getActivity());
		if (controller != null) {
			controller.unregisterCallback(mediaControllerCallback);
		}
		getActivity().unregisterReceiver(connectivityReceiver);
	}

	/**
	 * Export returns true only when the item has a media URI, otherwise it falls back to the
	 * superclass; rename and delete always return true; other IDs go to the superclass.
	 */
	public boolean handleContextAction(MenuItem menuItem, final MediaItem menuItemSong, View targetView) {
		switch (menuItem.getItemId()) {
			case R.id.export_tracks:
				if (menuItemSong != null && menuItemSong.getDescription() != null &&
						menuItemSong.getDescription().getMediaUri() != null) {
					LocalSong songFile = null;
					boolean canExport;
					// Exporting needs a stored multi-channel file path that exists on disk and a
					// song that is available; a failed load counts as not exportable.
					try {
						songFile = SongStore.INSTANCE.loadSong(
							getActivity().getFilesDir(),
							menuItemSong.getDescription().getMediaUri().toString());
						canExport = songFile != null && songFile.getMultiChannelsFile() != null &&
							new File(songFile.getMultiChannelsFile()).exists() && songFile.isAvailable();
					} catch (IOException e) {
						canExport = false;
					}

					AlertDialog.Builder alertBuilder;
					final Activity currentActivity = getActivity();

					// When exportAllowed.d() is false the shop dialog appears; otherwise the track
					// picker opens only if canExport, and nothing is shown when it is not.
					if (!SessionManager.getInstance(getActivity()).exportAllowed.d()) {
						alertBuilder = new AlertDialog.Builder(currentActivity);
						alertBuilder.setTitle(R.string.feature_activation);
						alertBuilder.setMessage(R.string.export_disabled_message);
						alertBuilder.setPositiveButton(R.string.open_shop, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent shopIntent = new Intent(getActivity(), ShopActivity.class);
								startActivity(shopIntent);
							}
						});
						alertBuilder.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						alertBuilder.create().show();
					} else if (canExport) {
						final Activity activity = getActivity();
						alertBuilder = new AlertDialog.Builder(activity);
						Context context = activity.getApplicationContext();
						// The five names sit at indices 0 to 4, so the checkbox position "which"
						// is the track index that ExportTask uses.
						String[] tracks = new String[]{
							getTrackName(context, 0),
							getTrackName(context, 1),
							getTrackName(context, 2),
							getTrackName(context, 3),
							getTrackName(context, 4)
						};
						alertBuilder.setTitle(R.string.export_select);
						// Checked indices are collected in click order. Unchecking casts to
						// Integer so that remove(Object) runs rather than remove(int). For
						// example, checking 3 then 0 gives [3, 0], and ExportTask exports in that
						// order.
						List selectedTracks = new ArrayList();
						alertBuilder.P.items = tracks;
						alertBuilder.P.onCheckboxClickListener = new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								if (isChecked) {
									selectedTracks.add(which);
								} else if (selectedTracks.contains(which)) {
									selectedTracks.remove((Integer) which);
								}
							}
						};
						alertBuilder.P.checkedItems = null;
						alertBuilder.P.isMultiChoice = true;
						// The listener receives the list object itself, so it sees the final
						// selection when OK is pressed.
						alertBuilder.setPositiveButton(android.R.string.ok,
								new ExportConfirmListener(this, targetView, menuItemSong, activity, selectedTracks));
						alertBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						alertBuilder.create().show();
					}
					return true;
				}
				break;
			case R.id.rename_song:
				if (menuItemSong != null && menuItemSong.getDescription() != null &&
						menuItemSong.getDescription().getMediaUri() != null) {
					LocalSong song = null;
					try {
						// The dialog is prefilled with the stored title and artist. Save writes
						// both fields back, records the customization date, stores the song,
						// notifies the catalog and redraws the list.
						song = SongStore.INSTANCE.loadSong(
								getActivity().getFilesDir(),
								menuItemSong.getDescription().getMediaUri().toString());
						if (song != null) {
							AlertDialog.Builder alertBuilder =
									new AlertDialog.Builder(getActivity());
							alertBuilder.setTitle("Song Informations");

							LayoutInflater inflater = getActivity().getLayoutInflater();
							View dialogView = inflater.inflate(R.layout.dialog_editsong,null);
							EditText textTitle = dialogView.findViewById(R.id.edit_song_title);
							EditText textArtist = dialogView.findViewById(R.id.edit_song_author);
							textTitle.setText(song.getTitle());
							textArtist.setText(song.getArtist());
							final LocalSong finalSong = song;
							alertBuilder.setView(dialogView);
							alertBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finalSong.setArtist(textArtist.getText().toString());
									finalSong.setTitle(textTitle.getText().toString());
									finalSong.setCustomizedMetadataOn(new Date());
									try {
										SongStore.INSTANCE.updateSong(finalSong, getActivity());
										SongStore.INSTANCE.notifyCatalogChanged(getActivity());
										refreshList();
									} catch (IOException e) {
										Logger.error(LOG_TAG, "Error saving song after editing:" + menuItemSong.getDescription().getMediaUri(), e);
									}
								}
							});
							alertBuilder.setNegativeButton(android.support.wearable.R.string.generic_cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							alertBuilder.create().show();
						}
					} catch (IOException e) {
						Logger.error(LOG_TAG, "Error editing song:" + menuItemSong.getDescription().getMediaUri(), e);
					}
				}
				return true;
			case R.id.delete_song:
				if (menuItemSong != null && menuItemSong.getDescription() != null &&
						menuItemSong.getDescription().getMediaUri() != null) {
					AlertDialog.Builder alertBuilder =
							new AlertDialog.Builder(getActivity());
					alertBuilder.setTitle(R.string.delete);
					alertBuilder.setMessage(R.string.delete_song_message);
					alertBuilder.setPositiveButton(R.string.delete_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								MediaControllerCompat controller =
										MediaControllerCompat.getMediaController(getActivity());
								// If the controller's current item has the same media URI as the
								// song being deleted, playback is stopped before the file goes.
								if (controller != null && controller.getMetadata() != null &&
										controller.getMetadata().getDescription() != null &&
										controller.getMetadata().getDescription().getMediaUri().equals(
												menuItemSong.getDescription().getMediaUri())) {
									controller.getTransportControls().stop();
								}
								// The row disappears at once, loading.l(true) is called, and the
								// freshly loaded song file is handed to SongRemovalTask.
								songAdapter.remove(menuItemSong);
								SessionManager.getInstance(getActivity()).loading.l(true);
								SongStore store = SongStore.INSTANCE;
								String uri = menuItemSong.getDescription().getMediaUri().toString();
								LocalSong songFile = store.loadSong(
										getActivity().getFilesDir(), uri);
								new SongRemovalTask(store,getActivity(),uri,songFile).execute();
							} catch (IOException e) {
								Logger.error(LOG_TAG, "Error deleting song:" + menuItemSong.getDescription().getMediaUri(), e);
							}
						}
					}).show();
				}
				return true;
		}
		return super.onContextItemSelected(menuItem);
	}

	/**
	 * onPreExecute shows the row's progress views and logs the chosen tracks. doInBackground
	 * copies each chosen track's samples from the multi-channel MP4 into a cache file, then
	 * reports the export to the server. onPostExecute shares the existing files, or first shows
	 * the collected errors. Progress is published as (trackId, max, progress).
	 */
	public class ExportTask extends AsyncTask<Integer, Integer, String> {
		public String songPath;
		public final TextView statusText;
		public final ProgressBar progressBar;
		/**
		 * Filled in doInBackground and read in onPostExecute. A file is added before anything is
		 * written to it, so onPostExecute keeps only the files that exist.
		 */
		public List<File> exportedFiles = new ArrayList<>();
		/**
		 * Collects only IOExceptions from extraction; server failures are logged and not added
		 * here.
		 */
		public List<Exception> errors = new ArrayList<>();
		public List<Integer> trackIds;
		public Context context;
		public LocalSong song;

		public ExportTask(ProgressBar progressBar, TextView statusText,
				String songPath, List<Integer> trackIds, Context context) {
			this.songPath = songPath;
			this.statusText = statusText;
			this.progressBar = progressBar;
			this.trackIds = trackIds;
			this.context = context;
		}

		@Override
        protected void onPreExecute() {
			super.onPreExecute();
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setIndeterminate(true);
			}
			if (statusText != null) {
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(R.string.export_init);
			}
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			if (mFirebaseAnalytics != null) {
				Bundle bundle = new Bundle();
				// The indices are joined with spaces, so for example [3, 0] is logged as " 3 0 ".
				String tracksLogString = " ";
				for (Integer item : trackIds) tracksLogString += item + " ";
				bundle.putString("tracks", tracksLogString);
				mFirebaseAnalytics.a("export_track", bundle);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// A max of -1 makes the bar indeterminate and a trackId of -1 leaves the text alone.
			// For example, (2, 400, 100) shows track3's name with the bar at 100 of 400.
			Integer trackId = values[0], maxProgress = values[1], progress = values[2];
			if (progressBar != null) {
				if (maxProgress == -1)
					progressBar.setIndeterminate(true);
				else {
					progressBar.setIndeterminate(false);
					progressBar.setMax(maxProgress);
					progressBar.setProgress(progress);
				}
			}
			if (statusText != null && trackId != -1) {
				// -2 is published once all tracks are extracted
				if (trackId == -2) {
					statusText.setText(R.string.export_sharing);
				} else {
					statusText.setText(context.getString(R.string.export_current_track,
							SongBrowseFragment.this.getTrackName(context, trackId)));
				}
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			// (-1, -1, -1) makes the bar indeterminate without changing the status text.
			publishProgress(-1, -1, -1);
			try {
				song = SongStore.INSTANCE.loadSong(
						context.getFilesDir(), songPath);
				// The multi-channel file is parsed once, and each track ID indexes its track list.
				// An ID at or beyond the track count is skipped, but its destination file is still
				// recorded.
				Movie movie = MovieCreator.build(
						new File(song.getMultiChannelsFile()).getAbsolutePath());
				for (Integer trackId : trackIds) {
					File destinationFile =
							SongStore.INSTANCE.exportTrackFile(context.getCacheDir(), song, trackId);
					exportedFiles.add(destinationFile);
					if (movie.getTracks().size() > trackId) {
						Track originTrack = movie.getTracks().get(trackId);
						// The channel and file are closed even when a write fails, and that
						// failure ends the whole loop through the outer catch.
						try (RandomAccessFile outFile = new RandomAccessFile(destinationFile, "rw");
								FileChannel outChannel = outFile.getChannel()) {
							// Samples are written back to back in track order, with progress
							// published after each one; for example, a 400-sample track reports 1
							// to 400 of 400.
							int totalSamples = originTrack.getSamples().size(), copiedSamples = 0;
							for (Sample sample : originTrack.getSamples()) {
								copiedSamples++;
								outChannel.write(sample.asByteBuffer());
								publishProgress(trackId, totalSamples, copiedSamples);
							}
						}
					}
				}
				publishProgress(-2, -1, -1);
			} catch (IOException e) {
				errors.add(e);
				Logger.error(LOG_TAG, "Error extracting track.", e);
			}
			// The server is told about the export even after an extraction error, as long as the
			// song loaded with a SHA-256; a failure here is only logged.
			if (song != null && song.getSHA256() != null) {
				try {
					retrofit2.Response response = NotServer.createNotServer(context).exportedSong(
						SessionManager.getInstance(context).getGuid(), song.getSHA256()).execute();
					if (!response.isSuccessful()) {
						Logger.error(LOG_TAG, "Error sending export, " +
							"server returned: " + response.raw().code() + " " + response.raw().message());
					}
				} catch (IOException e) {
					Logger.error(LOG_TAG, "Error sending export, can't reach server", e);
				}
			}
			// onPostExecute decides from errors and exportedFiles, not from this value.
			return "OK";
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressBar != null)
				progressBar.setVisibility(View.INVISIBLE);
			if (statusText != null)
				statusText.setVisibility(View.INVISIBLE);

			final ArrayList<Uri> contentUris = new ArrayList();
			for (File file : exportedFiles) {
				// Only files present on disk are turned into content URIs.
				if (file.exists()) {
					contentUris.add(FileProvider.a(
							context, "io.example.fileprovider").getUriForFile(file));
				}
			}

			// With errors, their messages are joined with ", " (for example, A and B give "A, B"),
			// and the OK button's ListConfirmListener receives the URIs.
			if (errors.size() > 0) {
				AlertDialog.Builder builder =
						new AlertDialog.Builder(context);
				String errorMessage = errors.get(0).getLocalizedMessage();
				for (int i = 1; i < errors.size(); i++)
					errorMessage += ", " + errors.get(i).getLocalizedMessage();
				builder.P.message = errorMessage;
				builder.setTitle(R.string.export_error);
				builder.setPositiveButton(android.R.string.ok, new ListConfirmListener(this, contentUris));
				builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener(this));
				builder.create().show();
			} else {
				shareExportedFiles(contentUris);
			}
		}

		public final void shareExportedFiles(ArrayList<Uri> contentUris) {
			// Sharing needs at least one URI, at least one track ID and the fragment still added,
			// because startActivity below goes through the fragment.
			if (contentUris.size() > 0 && trackIds.size() > 0 &&
					SongBrowseFragment.this.isAdded()) {
				// Track names are joined with ", " in selection order; for example, [3, 0] gives
				// track4's name followed by track1's.
				String tracksLabel = SongBrowseFragment.this.getTrackName(context, trackIds.get(0));
				for (int trackNumber = 1; trackNumber < trackIds.size(); trackNumber++) {
					tracksLabel += ", " + SongBrowseFragment.this.getTrackName(context, trackIds.get(trackNumber)); }
				String songSubject = song.getTitle() + " / " + song.getArtist() + " - " + song.getAlbum();
				Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				shareIntent.setType("audio/mp3");
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentUris);
				// The subject uses the song title and the body reuses the same resource with
				// title, artist and album; the chooser takes the subject as its title.
				String emailTitle = context.getString(R.string.export_share_subject, tracksLabel, song.getTitle());
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,emailTitle);
				String emailText = context.getString(R.string.export_share_subject, tracksLabel, songSubject);
				shareIntent.putExtra(Intent.EXTRA_TEXT,emailText);
				startActivity(Intent.createChooser(shareIntent, emailTitle));
			}
		}
	}
}
