/*
 * Plays live HLS channels: one remote request loads the channel list, categories, notices, popups
 * and autoplay settings, the channels fill a grid, and the chosen channel plays in a player card.
 * The grid shows filteredList, which category tabs, the search bar and number-key entry rebuild
 * from tvList. The position of the playing channel in that list is kept in currentChannelIndex,
 * and grid taps, the controller's prev/next buttons, D-pad keys and picture-in-picture broadcasts
 * all move it and then call changeStream. Full screen follows orientation, picture-in-picture and
 * the back key. Playback pauses in onPause outside picture-in-picture and in onStop, and the
 * player is released in onDestroy.
 */
package jalnerel.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.util.Base64;
import android.util.Rational;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiCompat;
import unnamed.Assertions;
import unnamed.AudioAttributes;
import unnamed.BaseActivity;
import unnamed.BufferAllocator;
import unnamed.BufferLoadControl;
import unnamed.ConstraintLayoutParams;
import unnamed.ControllerVisibilityListener;
import unnamed.CueGroup;
import unnamed.DataSourceFactory;
import unnamed.DeviceInfo;
import unnamed.ErrorHelper;
import unnamed.ErrorUtils;
import unnamed.ExoPlayer;
import unnamed.InsetsController;
import unnamed.InsetsControllerApi20;
import unnamed.InsetsControllerApi26;
import unnamed.InsetsControllerApi30;
import unnamed.InsetsControllerApi35;
import unnamed.MediaItem;
import unnamed.MediaMetadata;
import unnamed.MediaSource;
import unnamed.Metadata;
import unnamed.NightModeDelegate;
import unnamed.PlaybackException;
import unnamed.PlaybackParameters;
import unnamed.Player;
import unnamed.PlayerBuilder;
import unnamed.PlayerCommands;
import unnamed.PlayerControlView;
import unnamed.PlayerEvents;
import unnamed.PlayerImpl;
import unnamed.PlayerListener;
import unnamed.PositionInfo;
import unnamed.RequestBuilder;
import unnamed.RequestManager;
import unnamed.SoftwareKeyboardController;
import unnamed.Tab;
import unnamed.TabSelectedListener;
import unnamed.TabView;
import unnamed.Timeline;
import unnamed.TrackSelectionParameters;
import unnamed.Tracks;
import unnamed.VideoSize;
import unnamed.WindowCompat;

public class MainActivity extends BaseActivity {

    static {
        // Runs once when the class is initialized, so the library that backs the native getAPIKey
        // is loaded before any instance can call it from fetchUnifiedData.
        System.loadLibrary("keys");
    }

    private RecyclerView recyclerView;
    private TvAdapter tvAdapter;
    private ExoPlayer player;
    /**
     * Every channel from the last successful response, numbered 1..n in response order; number-key
     * entry and autoplay search this list, not the filtered one.
     */
    private List<Tv> tvList;
    /**
     * The adapter is built on this same list object, so it is cleared and refilled in place and
     * never reassigned; currentChannelIndex indexes into it.
     */
    private List<Tv> filteredList;
    private PlayerView playerView;
    private CardView playerCard;
    private TabLayout categoryTabs;
    /**
     * Filled by fetchUnifiedData with "All" first, then each distinct trimmed category name from
     * the response.
     */
    private List<String> categoryList;

    private TextView marqueeTextView;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ImageView menuIcon;

    /**
     * -1 means no channel of the current filteredList is selected. Every filter or search resets
     * it to -1, so the prev/next buttons and picture-in-picture actions do nothing until a channel
     * is picked again, while D-pad down/right moves from -1 to index 0.
     */
    private int currentChannelIndex = -1;
    private TextView channelOverlay;

    /**
     * Digits typed on a remote while the card is visible; cleared after the delayed commit in
     * onKeyDown or whenever showChannelOverlay runs.
     */
    private StringBuilder channelInputBuffer = new StringBuilder();

    /**
     * Shared by the digit-commit task and the overlay fade task, so
     * removeCallbacksAndMessages(null) on it cancels both at once.
     */
    private Handler channelInputHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by enterFullScreenMode and cleared only when exitFullScreenMode gets past its early
     * return; the back-key path reads it.
     */
    private boolean isFullScreen = false;
    /**
     * Kept so entering picture-in-picture can dismiss a popup that is still showing.
     */
    private AlertDialog currentPopupDialog;
    /**
     * Limits the popup to one per activity instance; recreate() builds a new instance, so after a
     * theme switch the refetched popup can show again.
     */
    private boolean hasShownPopup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recyclerview);
        categoryTabs = findViewById(R.id.category_tabs);
        playerView = findViewById(R.id.exo_player_main);
        playerCard = findViewById(R.id.exo_player_card);
        marqueeTextView = findViewById(R.id.marquee_notice);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        menuIcon = findViewById(R.id.menu_icon);
        channelOverlay = findViewById(R.id.channel_number_overlay);

        // Opens the drawer attached at the start edge; if the layout has none, ErrorHelper.fail is
        // called with a message naming that gravity.
        menuIcon.setOnClickListener(v -> {
            View drawer = drawerLayout.findDrawerWithGravity(Gravity.START);
            if (drawer != null) {
                drawerLayout.openDrawer(drawer);
            } else {
                ErrorHelper.fail("No drawer view found with gravity ", DrawerLayout.gravityToString(Gravity.START));
            }
        });

        setupNavigationView();

        final EditText searchBar = findViewById(R.id.search_bar);
        final LinearLayout searchContainer = findViewById(R.id.search_container);
        final ImageView searchIconExpand = findViewById(R.id.search_icon_expand);
        final ImageView searchCloseButton = findViewById(R.id.search_close_btn);
        final TextView appTitle = findViewById(R.id.app_title);

        // Keeps the keyboard from opening when the window gains focus, and focus is cleared before
        // the focus listeners are attached below, so start-up neither expands the search bar nor
        // shows the keyboard.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        searchBar.clearFocus();

        // Expands search: beginDelayedTransition must come before the layout change so the change
        // is animated. Width 0 with matchConstraintPercentWidth 0.5 sizes the container as half of
        // its constraint span. The keyboard is requested only on devices without the leanback
        // feature; on TV the field just takes focus.
        final View.OnClickListener expandSearch = v -> {
            TransitionManager.beginDelayedTransition(drawerLayout);
            ConstraintLayoutParams containerParams = (ConstraintLayoutParams) searchContainer.getLayoutParams();
            containerParams.width = 0;
            containerParams.matchConstraintPercentWidth = 0.5f;
            containerParams.matchConstraintDefaultWidth = 2;
            searchContainer.setLayoutParams(containerParams);
            searchIconExpand.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            searchCloseButton.setVisibility(View.VISIBLE);
            searchBar.requestFocus();
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        };

        // Clearing the text first fires onTextChanged with an empty string, which makes
        // performSearch restore the "All" list before the bar shrinks back to wrap_content and the
        // keyboard is hidden.
        final View.OnClickListener collapseSearch = v -> {
            searchBar.setText("");
            TransitionManager.beginDelayedTransition(drawerLayout);
            ConstraintLayoutParams containerParams = (ConstraintLayoutParams) searchContainer.getLayoutParams();
            containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            containerParams.matchConstraintDefaultWidth = 0;
            searchContainer.setLayoutParams(containerParams);
            searchIconExpand.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            searchCloseButton.setVisibility(View.GONE);

            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            }
            searchContainer.clearFocus();
        };

        searchIconExpand.setOnClickListener(expandSearch);
        // Taps on the container expand only while the bar is collapsed, so taps inside an expanded
        // bar do not re-run the expansion.
        searchContainer.setOnClickListener(v -> {
            if (searchBar.getVisibility() == View.GONE) {
                expandSearch.onClick(v);
            }
        });
        searchCloseButton.setOnClickListener(collapseSearch);

        // Gaining focus on any of the four search views expands the bar. On focus loss the
        // collapse waits 200 ms and then runs only if none of the four views holds focus and the
        // text is empty, so moving focus between them, for example with the D-pad from the field
        // to the close button, keeps the bar open.
        View.OnFocusChangeListener autoFocusListener = (v, hasFocus) -> {
            if (hasFocus) {
                if (searchBar.getVisibility() == View.GONE) {
                    expandSearch.onClick(v);
                }
            } else {
                if (searchBar.getVisibility() == View.VISIBLE) {
                    searchContainer.postDelayed(() -> {
                        if (!searchContainer.hasFocus() &&
                                !searchBar.hasFocus() &&
                                !searchCloseButton.hasFocus() &&
                                !searchIconExpand.hasFocus() &&
                                searchBar
                                        .getText()
                                        .toString()
                                        .isEmpty()) {
                            collapseSearch.onClick(v);
                        }
                    }, 200);
                }
            }
        };

        searchContainer.setOnFocusChangeListener(autoFocusListener);
        searchIconExpand.setOnFocusChangeListener(autoFocusListener);
        searchBar.setOnFocusChangeListener(autoFocusListener);
        searchCloseButton.setOnFocusChangeListener(autoFocusListener);

        // Every edit runs performSearch with the trimmed text, so typing "  bbc " searches "bbc"
        // and erasing all text restores the full list.
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                performSearch(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The lists must exist before setupRecyclerViews hands filteredList to the adapter, and
        // the player and adapter must exist before fetchUnifiedData, whose callback filters and
        // may autoplay.
        tvList = new ArrayList<>();
        filteredList = new ArrayList<>();
        categoryList = new ArrayList<>();

        setupPlayer();
        setupRecyclerViews();
        fetchUnifiedData();
    }

    /**
     * Broadcast actions for the picture-in-picture buttons; each intent is limited to this package
     * with setPackage, and onStart registers a receiver for all four.
     */
    private static final String ACTION_PIP_PLAY = "jalnerel.live.PIP_PLAY";
    private static final String ACTION_PIP_PAUSE = "jalnerel.live.PIP_PAUSE";
    private static final String ACTION_PIP_NEXT = "jalnerel.live.PIP_NEXT";
    private static final String ACTION_PIP_PREV = "jalnerel.live.PIP_PREV";

    /**
     * Ignores intents without an action and any that arrive after onDestroy has nulled the player.
     * PREV moves only when the index is above 0; NEXT moves only when a channel is selected and it
     * is not the last, so with index -1 neither does anything.
     */
    private final BroadcastReceiver pipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null || player == null) {
                return;
            }

            String action = intent.getAction();

            switch (action) {
                case ACTION_PIP_PLAY:
                    player.setPlayWhenReady(true);
                    break;
                case ACTION_PIP_PAUSE:
                    player.setPlayWhenReady(false);
                    break;
                case ACTION_PIP_PREV:
                    if (currentChannelIndex > 0) {
                        currentChannelIndex--;
                        changeStream(filteredList.get(currentChannelIndex).getStream());
                    }
                    break;
                case ACTION_PIP_NEXT:
                    if (currentChannelIndex < filteredList.size() - 1 && currentChannelIndex != -1) {
                        currentChannelIndex++;
                        changeStream(filteredList.get(currentChannelIndex).getStream());
                    }
                    break;
            }
        }
    };

    /**
     * Rebuilds the three picture-in-picture buttons (previous, play/pause, next) from the current
     * player state and applies them. Distinct request codes 1, 2 and 3 keep the three
     * PendingIntents apart. It is called when entering picture-in-picture and on every
     * playing-state change while in it, so the middle button shows pause and sends PAUSE while
     * playing, and shows play and sends PLAY otherwise. Below API 26 it does nothing.
     */
    private void updatePictureInPictureActions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<RemoteAction> actions = new ArrayList<>();

            Intent prevIntent = new Intent(ACTION_PIP_PREV).setPackage(getPackageName());
            PendingIntent prevPendingIntent =
                    PendingIntent.getBroadcast(
                            this,
                            1,
                            prevIntent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    );
            Icon prevIcon = Icon.createWithResource(this, android.R.drawable.ic_media_previous);
            actions.add(ApiCompat.createPreviousAction(prevIcon, prevPendingIntent));

            // A null player counts as not playing, so the button then offers Play.
            boolean isPlaying = (player != null && player.isPlaying());

            String playAction = isPlaying ? ACTION_PIP_PAUSE : ACTION_PIP_PLAY;
            PendingIntent playPendingIntent =
                    PendingIntent.getBroadcast(
                            this,
                            2,
                            new Intent(playAction).setPackage(getPackageName()),
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    );

            Icon playIcon =
                    Icon.createWithResource(
                            this,
                            isPlaying
                                    ? android.R.drawable.ic_media_pause
                                    : android.R.drawable.ic_media_play
                    );
            ApiCompat.prepareRemoteAction();
            RemoteAction playPauseAction =
                    ApiCompat.createRemoteAction(
                            playIcon,
                            isPlaying ? "Pause" : "Play",
                            isPlaying ? "Pause" : "Play",
                            playPendingIntent
                    );
            actions.add(playPauseAction);

            Intent nextIntent = new Intent(ACTION_PIP_NEXT).setPackage(getPackageName());
            PendingIntent nextPendingIntent =
                    PendingIntent.getBroadcast(
                            this,
                            3,
                            nextIntent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    );
            Icon nextIcon = Icon.createWithResource(this, android.R.drawable.ic_media_next);
            actions.add(ApiCompat.createNextAction(nextIcon, nextPendingIntent));

            // This builder carries only the actions, and setPictureInPictureParams applies them to
            // the current or next picture-in-picture window.
            PictureInPictureParams.Builder paramsBuilder = ApiCompat.newPipParamsBuilder();
            ApiCompat.setActions(paramsBuilder, actions);
            setPictureInPictureParams(paramsBuilder.build());
        }
    }

    /**
     * Uses the card's on-screen bounds as the animation source hint and its current size as the
     * aspect ratio; a card 1080 px wide and 687 px high gives 1080/687. Buttons are set right
     * after entering. Below API 26 only a toast is shown.
     */
    private void enterPipMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PictureInPictureParams.Builder pipBuilder = ApiCompat.newPipParamsBuilder();

            Rect sourceRect = new Rect();
            playerCard.getGlobalVisibleRect(sourceRect);
            ApiCompat.setSourceRectHint(pipBuilder, sourceRect);

            ApiCompat.setAspectRatio(
                    pipBuilder,
                    new Rational(playerCard.getWidth(), playerCard.getHeight())
            );
            ApiCompat.enterPictureInPictureMode(
                    this,
                    pipBuilder.build()
            );

            updatePictureInPictureActions();
        } else {
            Toast.makeText(this, "PiP not supported on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registered on each start and unregistered in onStop, so the picture-in-picture buttons only
     * reach a started activity; API 33 and above go through ApiCompat.registerReceiver.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PIP_PLAY);
        filter.addAction(ACTION_PIP_PAUSE);
        filter.addAction(ACTION_PIP_NEXT);
        filter.addAction(ACTION_PIP_PREV);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiver(this, pipReceiver, filter);
        } else {
            registerReceiver(pipReceiver, filter);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * which is swallowed. Playback is then paused whenever the activity stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            unregisterReceiver(pipReceiver);
        } catch (IllegalArgumentException e) {
            // Receiver not registered
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Picks grid columns from the current width in dp: 411 dp gives 3, 720 dp gives 5 and 960 dp
     * gives 7. It runs once, from setupRecyclerViews.
     */
    private int calculateSpanCount() {
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        if (screenWidthDp >= 800) return 7;
        else if (screenWidthDp >= 600) return 5;
        else return 3;
    }

    private void setupRecyclerViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(calculateSpanCount());
        recyclerView.setLayoutManager(gridLayoutManager);
        // A tapped channel's index is looked up in filteredList, which the adapter shows, so
        // prev/next continue from the tapped position.
        tvAdapter =
                new TvAdapter(
                        this,
                        filteredList,
                        tv -> {
                            currentChannelIndex = filteredList.indexOf(tv);
                            changeStream(tv.getStream());
                        }
                );
        recyclerView.setAdapter(tvAdapter);

        // Only a new selection filters. Reselecting the current tab does nothing, so code that
        // needs the full list while "All" may already be selected calls filterByCategory("All")
        // before selecting the tab.
        TabSelectedListener tabListener =
                new TabSelectedListener() {
                    @Override
                    public void onTabReselected(Tab tab) {
                    }

                    @Override
                    public void onTabUnselected(Tab tab) {
                    }

                    @Override
                    public void onTabSelected(Tab tab) {
                        CharSequence text = tab.text;
                        if (text != null) {
                            filterByCategory(text.toString());
                        }
                    }
                };
        // Register the listener once with the tab layout
        ArrayList selectedListeners = categoryTabs.selectedListeners;
        if (!selectedListeners.contains(tabListener)) {
            selectedListeners.add(tabListener);
        }
    }

    /**
     * Small buffers for quick channel switching: playback starts once 100 ms is buffered (200 ms
     * after a rebuffer), and loading keeps between 300 and 2000 ms ahead. The checks below require
     * 0 <= each start value <= minBufferMs <= maxBufferMs (100 <= 300, 200 <= 300, 300 <= 2000); a
     * change that breaks that order fails there.
     */
    private void setupPlayer() {
        int minBufferMs = 300;
        int maxBufferMs = 2000;
        int bufferForPlaybackMs = 100;
        int bufferForPlaybackAfterRebufferMs = 200;

        BufferLoadControl.assertGreaterOrEqual("bufferForPlaybackMs", "0", bufferForPlaybackMs, 0);
        BufferLoadControl.assertGreaterOrEqual("bufferForPlaybackAfterRebufferMs", "0", bufferForPlaybackAfterRebufferMs, 0);
        BufferLoadControl.assertGreaterOrEqual("minBufferMs", "bufferForPlaybackMs", minBufferMs, bufferForPlaybackMs);
        BufferLoadControl.assertGreaterOrEqual("minBufferMs", "bufferForPlaybackAfterRebufferMs", minBufferMs, bufferForPlaybackAfterRebufferMs);
        BufferLoadControl.assertGreaterOrEqual("maxBufferMs", "minBufferMs", maxBufferMs, minBufferMs);

        BufferLoadControl loadControl = new BufferLoadControl(
                new BufferAllocator(),
                minBufferMs,
                maxBufferMs,
                bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs
        );

        PlayerBuilder builder = new PlayerBuilder(this);

        // Set the load control and mark the builder as used
        Assertions.checkState(!builder.buildCalled);
        builder.loadControlSupplier = () -> loadControl;
        Assertions.checkState(!builder.buildCalled);
        builder.buildCalled = true;

        // The player is created straight from the builder and listeners are added to its list
        // directly. Of the callbacks below, only onIsPlayingChanged acts: while in
        // picture-in-picture it refreshes the buttons so the play/pause icon follows the real
        // state.
        PlayerImpl exoPlayer = new PlayerImpl(builder);
        player = exoPlayer;
        exoPlayer.listeners.add(
                new PlayerListener() {
                    @Override
                    public void onMediaItemTransition(
                            MediaItem mediaItem, int reason) {
                    }

                    @Override
                    public void onPlaybackStateChanged(int playbackState) {
                    }

                    @Override
                    public void onIsPlayingChanged(boolean isPlaying) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                && isInPictureInPictureMode()) {
                            updatePictureInPictureActions();
                        }
                    }

                    @Override
                    public void onAvailableCommandsChanged(PlayerCommands availableCommands) {
                    }

                    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                    }

                    @Override
                    @Deprecated
                    public void onCues(List cues) {
                    }

                    @Override
                    public void onCues(CueGroup cueGroup) {
                    }

                    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                    }

                    public void onDeviceVolumeChanged(int volume, boolean muted) {
                    }

                    @Override
                    public void onEvents(Player player, PlayerEvents events) {
                    }

                    @Override
                    public void onIsLoadingChanged(boolean isLoading) {
                    }

                    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
                    }

                    @Override
                    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                    }

                    @Override
                    public void onMetadata(Metadata metadata) {
                    }

                    @Override
                    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    }

                    @Override
                    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                    }

                    @Override
                    public void onPlayerError(PlaybackException error) {
                    }

                    @Override
                    public void onPlayerErrorChanged(
                            PlaybackException error) {
                    }

                    @Override
                    @Deprecated
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    }

                    public void onPlaylistMetadataChanged(MediaMetadata playlistMetadata) {
                    }

                    @Override
                    @Deprecated
                    public void onLoadingChanged(boolean isLoading) {
                    }

                    @Override
                    public void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
                    }

                    @Override
                    @Deprecated
                    public void onPositionDiscontinuity(int reason) {
                    }

                    @Override
                    public void onRenderedFirstFrame() {
                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {
                    }

                    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
                    }

                    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    }

                    @Override
                    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                    }

                    @Override
                    public void onSurfaceSizeChanged(int width, int height) {
                    }

                    @Override
                    public void onTimelineChanged(Timeline timeline, int reason) {
                    }

                    @Override
                    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                    }

                    @Override
                    public void onTracksChanged(Tracks tracks) {
                    }

                    @Override
                    public void onVideoSizeChanged(VideoSize videoSize) {
                    }

                    public void onVolumeChanged(float volume) {
                    }

                    public void onAudioSessionIdChanged(int audioSessionId) {
                    }
                }
        );

        // Fit keeps the whole frame visible with bars. The controller does not pop up by itself
        // and hides on touch, and the card stays hidden until changeStream first shows it.
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        playerView.setControllerAutoShow(false);
        playerView.setControllerHideOnTouch(true);

        playerCard.setVisibility(View.GONE);

        // Same bounds as the picture-in-picture NEXT action: nothing moves with no selected
        // channel or at the last one, and a toast reports the edge instead.
        View nextBtn = playerView.findViewById(R.id.custom_exo_next_button);
        if (nextBtn != null) {
            nextBtn.setOnClickListener(
                    v -> {
                        if (currentChannelIndex < filteredList.size() - 1
                                && currentChannelIndex != -1) {
                            currentChannelIndex++;
                            changeStream(filteredList.get(currentChannelIndex).getStream());
                            Tv nextChannel = filteredList.get(currentChannelIndex);
                            Toast.makeText(
                                    this,
                                    "Channel: " + nextChannel.getTitle(),
                                    Toast.LENGTH_SHORT
                            ).show();
                        } else {
                            Toast.makeText(this, "Already at last channel", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
            );
        }

        // The boolean argument is ignored and the decision rests on the current orientation:
        // portrait forces landscape, and any other orientation hands control back to the sensor
        // and user settings with UNSPECIFIED.
        playerView.setFullscreenButtonClickListener(
                isFullScreen -> {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
        );

        // On leanback devices the picture-in-picture button is hidden for good. Elsewhere it
        // follows controller visibility, except in picture-in-picture, where
        // onPictureInPictureModeChanged keeps it hidden.
        ImageView pipButton = findViewById(R.id.btn_pip);
        if (pipButton != null) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                pipButton.setVisibility(View.GONE);
            } else {
                pipButton.setOnClickListener(v -> enterPipMode());

                playerView.setControllerVisibilityListener(new ControllerVisibilityListener() {
                    @Override
                    public void onVisibilityChanged(int visibility) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
                            return;
                        }
                        pipButton.setVisibility(visibility);
                    }
                });
            }
        }

        // Mirror of the next button: moves back only from index 1 or above, so both index 0 and -1
        // give the "first channel" toast.
        View prevBtn = playerView.findViewById(R.id.custom_exo_prev_button);
        if (prevBtn != null) {
            prevBtn.setOnClickListener(
                    v -> {
                        if (currentChannelIndex > 0) {
                            currentChannelIndex--;
                            changeStream(filteredList.get(currentChannelIndex).getStream());
                            Tv prevChannel = filteredList.get(currentChannelIndex);
                            Toast.makeText(
                                    this,
                                    "Channel: " + prevChannel.getTitle(),
                                    Toast.LENGTH_SHORT
                            ).show();
                        } else {
                            Toast.makeText(
                                    this,
                                    "Already at first channel",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after release so the picture-in-picture receiver and lifecycle
        // callbacks that check for null skip the released player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Plays streamUrl as HLS. callers set currentChannelIndex first, and the overlay shows that
     * entry's channel number only when the index is inside filteredList, so a -1 index plays
     * without it. The first call fades the hidden card in over 300 ms, and on leanback devices
     * every call goes full screen.
     */
    private void changeStream(String streamUrl) {
        if (currentChannelIndex >= 0 && currentChannelIndex < filteredList.size()) {
            showChannelOverlay(String.valueOf(filteredList.get(currentChannelIndex).getChannelNumber()));
        }

        if (playerCard.getVisibility() == View.GONE) {
            ViewGroup root = findViewById(R.id.drawer_layout);
            TransitionManager.beginDelayedTransition(root);
            playerCard.setAlpha(0f);
            playerCard.setVisibility(View.VISIBLE);
            ObjectAnimator fadeIn =
                    ObjectAnimator.ofFloat(
                            playerCard,
                            "alpha",
                            0f,
                            1f
                    );
            fadeIn.setDuration(300);
            fadeIn.start();
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            enterFullScreenMode();
        }

        DataSourceFactory dataSourceFactory = new DataSourceFactory();

        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
        MediaSource mediaSource =
                factory.createMediaSource(
                        MediaItem.fromUri(streamUrl)
                );

        // The player is stopped before the new item is loaded, and the HLS source built above is
        // then handed over as the single media source before prepare and play. The cast holds
        // because setupPlayer assigns a PlayerImpl, and these calls must run on the player's
        // application thread, which the UI callbacks that call this method run on.
        player.stop();
        player.setMediaItem(MediaItem.fromUri(streamUrl));

        PlayerImpl exoPlayerImpl = (PlayerImpl) player;
        exoPlayerImpl.verifyApplicationThread();
        List<MediaSource> mediaSources = Collections.singletonList(mediaSource);
        exoPlayerImpl.verifyApplicationThread();
        exoPlayerImpl.setMediaSources(mediaSources);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Entering picture-in-picture also pauses the activity, so playback is kept going there (API
     * 24 and up) and paused in every other case; below API 24 there is no picture-in-picture check
     * and it always pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInPictureInPictureMode()) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        } else {
            if (player != null) player.setPlayWhenReady(true);
        }
    }

    /**
     * Pressing Home while a channel plays in a visible card goes straight into picture-in-picture;
     * leanback devices are skipped.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return;
        }
        if (player != null && player.isPlaying() && playerCard.getVisibility() == View.VISIBLE) {
            enterPipMode();
        }
    }

    /**
     * Resumes only if the card is visible, so coming back with the card hidden does not restart
     * the player that the back key stopped.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (player != null && playerCard.getVisibility() == View.VISIBLE) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Entering picture-in-picture dismisses any popup, goes full screen, and hides the
        // picture-in-picture button, the marquee and the controller, leaving only video in the
        // small window.
        if (isInPictureInPictureMode) {
            if (currentPopupDialog != null && currentPopupDialog.isShowing()) {
                currentPopupDialog.dismiss();
            }
            enterFullScreenMode();

            ImageView pipButton = findViewById(R.id.btn_pip);
            if (pipButton != null) pipButton.setVisibility(View.GONE);

            marqueeTextView.setVisibility(View.GONE);
            playerView.setUseController(
                    false
            );
        } else {
            // On leaving, the full-screen exit may return early in landscape; the
            // picture-in-picture button returns only if the controller is fully visible, and
            // portrait releases any landscape lock.
            exitFullScreenMode();

            ImageView pipButton = findViewById(R.id.btn_pip);
            if (pipButton != null) {
                PlayerControlView controller = playerView.controller;
                if (controller != null && controller.isFullyVisible()) {
                    pipButton.setVisibility(View.VISIBLE);
                }
            }
            marqueeTextView.setVisibility(View.VISIBLE);
            playerView.setUseController(
                    true
            );
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Hides the app chrome, lets the window draw behind the system bars, hides the bars so they
     * return only briefly on a swipe, and stretches the card to fill the parent with no margins or
     * rounded corners. The insets controller class is chosen by API level: 35 and up, 30 and up,
     * 26 and up, or older.
     */
    private void enterFullScreenMode() {
        isFullScreen = true;
        menuIcon.setVisibility(View.GONE);
        findViewById(R.id.app_title).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        categoryTabs.setVisibility(View.GONE);

        WindowCompat.setDecorFitsSystemWindows(
                getWindow(),
                false
        );

        Window window = getWindow();
        SoftwareKeyboardController keyboardController =
                new SoftwareKeyboardController(getWindow().getDecorView());
        InsetsController controller;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            controller = new InsetsControllerApi35(window, keyboardController);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            controller = new InsetsControllerApi30(window, keyboardController);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controller = new InsetsControllerApi26(window, keyboardController);
        } else {
            controller = new InsetsControllerApi20(window, keyboardController);
        }

        controller.hideSystemBars();
        controller.showTransientBarsBySwipe();

        // The margins are changed on the card's own LayoutParams object, and the setLayoutParams
        // call below applies the margins and the new size together.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) playerCard.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        playerCard.setRadius(0);
        ViewGroup.LayoutParams cardParams = playerCard.getLayoutParams();
        cardParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cardParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerCard.setLayoutParams(cardParams);

        if (getSupportActionBar() != null) getSupportActionBar().hide();
    }

    /**
     * On non-leanback devices in landscape this does nothing while the card is shown, so full
     * screen is kept while the phone is sideways.
     */
    private void exitFullScreenMode() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                && playerCard.getVisibility() == View.VISIBLE) {
            return;
        }
        // Undoes enterFullScreenMode: restores the app chrome and window insets, then shrinks the
        // card back to a framed box.
        isFullScreen = false;
        menuIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.app_title).setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        categoryTabs.setVisibility(View.VISIBLE);

        WindowCompat.setDecorFitsSystemWindows(
                getWindow(),
                true
        );

        Window window = getWindow();
        SoftwareKeyboardController keyboardController =
                new SoftwareKeyboardController(getWindow().getDecorView());
        InsetsController controller;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            controller = new InsetsControllerApi35(window, keyboardController);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            controller = new InsetsControllerApi30(window, keyboardController);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controller = new InsetsControllerApi26(window, keyboardController);
        } else {
            controller = new InsetsControllerApi20(window, keyboardController);
        }

        controller.show(519);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) playerCard.getLayoutParams();
        // Sizes are given in dp and converted with the display density: at density 2.75 the 12 dp
        // margins become 33 px, the 16 dp radius 44 px and the 250 dp height 687 px after
        // truncation.
        layoutParams.setMargins(
                (int) (12 * getResources().getDisplayMetrics().density),
                (int) (12 * getResources().getDisplayMetrics().density),
                (int) (12 * getResources().getDisplayMetrics().density),
                (int) (12 * getResources().getDisplayMetrics().density)
        );
        playerCard.setRadius(16 * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams cardParams = playerCard.getLayoutParams();
        cardParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cardParams.height = (int) (250 * getResources().getDisplayMetrics().density);
        playerCard.setLayoutParams(cardParams);

        if (getSupportActionBar() != null) getSupportActionBar().show();
    }

    /**
     * Picture-in-picture changes are handled in onPictureInPictureModeChanged, so they are skipped
     * here. Otherwise landscape enters and portrait exits full screen; any other orientation value
     * changes nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreenMode();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreenMode();
        }
    }

    /**
     * Builds the request address from the decoded native value, keeping only its scheme, host and
     * port; the port is added only when one is present, since getPort returns -1 otherwise, and
     * any path or query is dropped before the fixed endpoint path is appended. Any exception while
     * decoding or building the call is caught and hides the marquee.
     */
    private void fetchUnifiedData() {
        try {
            byte[] decodedBytes = Base64.decode(getAPIKey(), Base64.DEFAULT);
            String decodedUrl = new String(decodedBytes).trim();
            Uri uri = Uri.parse(decodedUrl);

            StringBuilder baseUrlBuilder = new StringBuilder();
            baseUrlBuilder.append(uri.getScheme()).append("://").append(uri.getHost());
            if (uri.getPort() != -1) {
                baseUrlBuilder.append(":").append(uri.getPort());
            }

            String finalUrl = baseUrlBuilder.append("/app-api.php?api_key=YOUR_API_KEY").toString();

            Call<UnifiedResponse> call = RetrofitClient.getService(finalUrl).getUnifiedData(finalUrl);

            // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
            // main thread, so they update views and call changeStream directly.
            call.enqueue(
                    new Callback<UnifiedResponse>() {
                        @Override
                        public void onResponse(
                                Call<UnifiedResponse> call,
                                Response<UnifiedResponse> response
                        ) {
                            // Needs a 2xx status and a parsed body; anything else gives the
                            // parsing-error toast and leaves the current lists untouched.
                            if (response.raw().isSuccessful() && response.body() != null) {
                                UnifiedResponse apiResponse = response.body();

                                // Channels are replaced and numbered by position, so the third
                                // channel in the response becomes number 3; these numbers are what
                                // the remote's digit keys match.
                                if (apiResponse.getChannels() != null) {
                                    tvList.clear();
                                    tvList.addAll(apiResponse.getChannels());
                                    for (int i = 0; i < tvList.size(); i++) {
                                        tvList.get(i).setChannelNumber(i + 1);
                                    }
                                }

                                // Categories are trimmed and blanks, nulls and exact duplicates
                                // after trimming are dropped: [" News", "News", "", null,
                                // "Sports"] becomes ["All", "News", "Sports"].
                                if (apiResponse.getCategories() != null) {
                                    categoryList.clear();
                                    categoryList.add("All");
                                    for (String c : apiResponse.getCategories()) {
                                        if (c != null && !c.trim().isEmpty() && !categoryList.contains(c.trim()))
                                            categoryList.add(c.trim());
                                    }

                                    // Each tab is built and appended by writing the TabLayout's
                                    // fields directly: text and content description, its position
                                    // at the end of the tabs list, the indicator position, and its
                                    // view added to the tab strip. Tabs that belong to another
                                    // TabLayout stop the whole callback through ErrorUtils.fail.
                                    categoryTabs.removeAllTabs();
                                    for (String c : categoryList) {
                                        // Create a tab with the category text and append it to the tab strip
                                        Tab tab = categoryTabs.newTab();
                                        if (!TextUtils.isEmpty(c)) {
                                            tab.view.setContentDescription(c);
                                        }
                                        tab.text = c;
                                        TabView tabView = tab.view;
                                        if (tabView != null) {
                                            tabView.update();
                                        }
                                        ArrayList tabs = categoryTabs.tabs;
                                        boolean wasEmpty = tabs.isEmpty();
                                        int position = tabs.size();
                                        if (tab.parent != categoryTabs) {
                                            ErrorUtils.fail("Tab belongs to a different TabLayout.");
                                            return;
                                        }
                                        tab.position = position;
                                        tabs.add(position, tab);
                                        int tabCount = tabs.size();
                                        int newIndicatorPosition = -1;
                                        // The tab always goes at the end, so this loop has no
                                        // later tabs to renumber and indicatorPosition is set to
                                        // -1 on each pass.
                                        for (int i = position + 1; i < tabCount; i++) {
                                            if (((Tab) tabs.get(i)).position == categoryTabs.indicatorPosition) {
                                                newIndicatorPosition = i;
                                            }
                                            ((Tab) tabs.get(i)).position = i;
                                        }
                                        categoryTabs.indicatorPosition = newIndicatorPosition;
                                        TabView addedView = tab.view;
                                        addedView.setSelected(false);
                                        addedView.setActivated(false);
                                        ViewGroup tabStrip = categoryTabs.slidingTabIndicator;
                                        int index = tab.position;
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT
                                        );
                                        // In this mode and gravity pairing each tab gets width 0
                                        // and weight 1, so all tabs share the strip width equally;
                                        // otherwise each is as wide as its content.
                                        if (categoryTabs.mode == 1 && categoryTabs.tabGravity == 0) {
                                            params.width = 0;
                                            params.weight = 1.0f;
                                        } else {
                                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            params.weight = 0.0f;
                                        }
                                        tabStrip.addView(addedView, index, params);
                                        // The first tab added to an empty strip, "All", is
                                        // selected here, and its listener fills the grid with
                                        // every channel.
                                        if (wasEmpty) {
                                            tab.select();
                                        }
                                    }
                                }

                                // The grid is filtered by the active category first, because
                                // selecting a tab that is already selected does not refilter. With
                                // active category "news" and a tab "News", the grid is filtered by
                                // "news" and selecting the tab refilters by "News" to the same
                                // result. An active category with no matching tab still filters
                                // the grid while the "All" tab stays selected.
                                String defaultCategory =
                                        (apiResponse.getActiveCategory() != null)
                                                ? apiResponse.getActiveCategory()
                                                : "All";
                                filterByCategory(defaultCategory);

                                for (int i = 0; i < categoryTabs.getTabCount(); i++) {
                                    Tab tab = categoryTabs.getTabAt(i);
                                    if (tab != null
                                            && tab.text != null
                                            && tab
                                            .text
                                            .toString()
                                            .equalsIgnoreCase(defaultCategory)) {
                                        tab.select();
                                        break;
                                    }
                                }

                                // Each notice is followed by the separator, including the last, so
                                // notices A and B scroll as "A   |   B   |   ". A null or empty
                                // list hides the marquee.
                                if (apiResponse.getNotices() != null
                                        && !apiResponse.getNotices().isEmpty()) {
                                    StringBuilder sb = new StringBuilder();
                                    for (Notice n : apiResponse.getNotices()) {
                                        sb.append(n.getNotice()).append("   |   ");
                                    }
                                    updateMarquee(sb.toString());
                                } else {
                                    marqueeTextView.setVisibility(View.GONE);
                                }

                                if (apiResponse.getUpdateInfo() != null) {
                                    new UpdateManager(MainActivity.this, "").handleUpdateInfo(
                                            apiResponse.getUpdateInfo()
                                    );
                                }

                                if (apiResponse.getPopups() != null
                                        && !apiResponse.getPopups().isEmpty()) {
                                    // Only the first popup is shown
                                    Popup popup = apiResponse.getPopups().get(0);
                                    // showPopupDialog checks hasShownPopup too, so a later
                                    // response within the same instance shows no second popup.
                                    showPopupDialog(popup);
                                }

                                String autoplayPlatform = apiResponse.getAutoplayDevice();

                                Integer defaultChannelId = apiResponse.getDefaultChannelId();

                                // Autoplay needs both the device setting and a channel id;
                                // returning here skips only autoplay, since the rest of the
                                // response is already applied.
                                if (autoplayPlatform == null || defaultChannelId == null) {
                                    return;
                                }

                                boolean isTV =
                                        getPackageManager()
                                                .hasSystemFeature(PackageManager.FEATURE_LEANBACK);

                                // Matching is case-insensitive: "both" plays on any device, "tv"
                                // only with the leanback feature, "mobile" only without it, and
                                // any other value plays nothing.
                                boolean shouldAutoplay =
                                        autoplayPlatform.equalsIgnoreCase("both")
                                                || (autoplayPlatform.equalsIgnoreCase("tv") && isTV)
                                                || (autoplayPlatform.equalsIgnoreCase("mobile") && !isTV);

                                if (shouldAutoplay) {
                                    Tv matchedTv = null;
                                    for (Tv tv : tvList) {
                                        // Ids are compared as strings with the decimal form of the
                                        // number, so 42 matches "42" but not "042".
                                        if (tv.getId() != null && tv.getId().equals(String.valueOf(defaultChannelId))) {
                                            matchedTv = tv;
                                            break;
                                        }
                                    }

                                    if (matchedTv != null) {
                                        int displayIndex =
                                                filteredList.indexOf(matchedTv);

                                        // If the active category hides the channel, selecting the
                                        // "All" tab refilters the full list through the tab
                                        // listener before the lookup is repeated; if it is still
                                        // -1, nothing plays.
                                        if (displayIndex == -1) {
                                            for (int i = 0; i < categoryTabs.getTabCount(); i++) {
                                                Tab tab = categoryTabs.getTabAt(i);
                                                if (tab != null
                                                        && tab.text != null
                                                        && tab
                                                        .text
                                                        .toString()
                                                        .equalsIgnoreCase("All")) {
                                                    tab.select();
                                                    break;
                                                }
                                            }
                                            displayIndex =
                                                    filteredList.indexOf(matchedTv);
                                        }

                                        if (displayIndex != -1) {
                                            currentChannelIndex = displayIndex;
                                            changeStream(matchedTv.getStream());
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(
                                        MainActivity.this,
                                        "Error parsing unified data",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<UnifiedResponse> call, Throwable t) {
                            // Network or conversion failures show the exception message and hide
                            // the marquee; the grid keeps whatever it held before.
                            Toast.makeText(
                                    MainActivity.this,
                                    "Error fetching data: " + t.getMessage(),
                                    Toast.LENGTH_SHORT
                            ).show();
                            marqueeTextView.setVisibility(View.GONE);
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
            marqueeTextView.setVisibility(View.GONE);
        }
    }

    private void filterByCategory(String category) {
        filteredList.clear();
        // "All" is matched exactly and case-sensitively. Any other category is compared
        // case-insensitively with each channel's trimmed category, skipping null channels and null
        // categories.
        if (category.equals("All")) {
            for (Tv tv : tvList) if (tv != null) filteredList.add(tv);
        } else {
            for (Tv tv : tvList) {
                if (tv == null || tv.getCategory() == null) continue;
                if (tv.getCategory().trim().equalsIgnoreCase(category)) filteredList.add(tv);
            }
        }
        // The adapter is told the whole list changed, and the index is reset so it cannot point at
        // a different channel in the new list.
        tvAdapter.notifyDataSetChanged();
        currentChannelIndex = -1;
    }

    /**
     * An empty query rebuilds the full list and selects the "All" tab; without such a tab the grid
     * keeps its last results. Any other query matches titles across all channels regardless of the
     * selected tab, ignoring case, so "news" finds "World NEWS HD"; an empty result shows a toast
     * and an empty grid.
     */
    private void performSearch(String query) {
        if (query.isEmpty()) {
            for (int i = 0; i < categoryTabs.getTabCount(); i++) {
                Tab tab = categoryTabs.getTabAt(i);
                if (tab != null && tab.text != null && tab.text.toString().equalsIgnoreCase("All")) {
                    // Selecting the tab that is already selected rebuilds nothing, so the full
                    // list is rebuilt here first.
                    filterByCategory("All");
                    tab.select();
                    return;
                }
            }
            return;
        }
        filteredList.clear();
        for (Tv tv : tvList) {
            if (tv != null && tv.getTitle() != null
                    && tv.getTitle().toLowerCase().contains(query.toLowerCase()))
                filteredList.add(tv);
        }
        if (filteredList.isEmpty()) Toast.makeText(
                this,
                "No channels found for: " + query,
                Toast.LENGTH_SHORT
        ).show();
        tvAdapter.notifyDataSetChanged();
        currentChannelIndex = -1;
    }

    /**
     * A repeat limit of -1 scrolls without end, and the view must be selected for a single-line
     * TextView marquee to move while it has no focus.
     */
    private void updateMarquee(String message) {
        marqueeTextView.setText(message);
        marqueeTextView.setSingleLine(true);
        marqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueeTextView.setMarqueeRepeatLimit(-1);
        marqueeTextView.setSelected(true);
        marqueeTextView.setTypeface(
                Typeface.create(
                        "sans-serif-condensed",
                        Typeface.BOLD
                )
        );
        marqueeTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Every drawer item closes the drawer and is reported as handled; only the theme toggle does
     * anything, flipping the theme opposite to the night flag in the current configuration.
     */
    private void setupNavigationView() {
        navigationView.setNavigationItemSelectedListener(
                item -> {
                    drawerLayout.closeDrawers();
                    int id = item.getItemId();
                    if (id == R.id.nav_theme_toggle) switchTheme(
                            !(
                                    (getResources().getConfiguration().uiMode
                                            & Configuration.UI_MODE_NIGHT_MASK)
                                            == Configuration.UI_MODE_NIGHT_YES
                            )
                    );
                    return true;
                }
        );

        // The footer, if the layout has one, opens its fixed link with an ACTION_VIEW intent.
        View footerView = findViewById(R.id.nav_telegram_footer);
        if (footerView != null) {
            footerView.setOnClickListener(
                    v -> {
                        drawerLayout.closeDrawers();
                        Intent telegramIntent =
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://t.me/example_channel")
                                );
                        startActivity(telegramIntent);
                    }
            );
        }
    }

    public void switchTheme(boolean isDarkTheme) {
        // 2 = night mode, 1 = day mode
        if (isDarkTheme) NightModeDelegate.setDefaultNightMode(
                2
        );
        else NightModeDelegate.setDefaultNightMode(1);
        // recreate() applies the new mode by building a new instance, which runs onCreate again
        // and refetches all data.
        recreate();
    }

    /**
     * Supplied by the library loaded in the static block; fetchUnifiedData Base64-decodes its
     * result to get the server address.
     */
    public native String getAPIKey();

    /**
     * While the card is visible, digits, D-pad arrows and Back are consumed here, so the arrows
     * switch channels instead of moving focus in the grid. With the card hidden, Back only closes
     * an open start drawer. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(
            int keyCode,
            KeyEvent event
    ) {

        if (playerCard.getVisibility() == View.VISIBLE) {

            if (keyCode >= KeyEvent.KEYCODE_0 &&
                    keyCode <= KeyEvent.KEYCODE_9) {

                // The key code minus KEYCODE_0 is the digit, so pressing 1 then 2 builds "12" and
                // the overlay reads "CH 12-".
                channelInputBuffer.append(keyCode - KeyEvent.KEYCODE_0);

                if (channelOverlay != null) {
                    channelOverlay.setText("CH " + channelInputBuffer.toString() + "-");
                    channelOverlay.setVisibility(View.VISIBLE);
                    channelOverlay.setAlpha(1f);
                }

                // This handler also runs the overlay fade that showChannelOverlay schedules.
                // Removing all its callbacks here cancels that fade, and showChannelOverlay
                // cancels and clears any digit entry that is still pending.
                channelInputHandler.removeCallbacksAndMessages(null);
                // Each digit restarts this 2-second timer, so the number is committed 2 s after
                // the last key. A number too long for an int throws NumberFormatException, which
                // is ignored, and the buffer is still cleared below.
                channelInputHandler.postDelayed(() -> {
                    if (channelInputBuffer.length() > 0) {
                        try {
                            int inputNum = Integer.parseInt(channelInputBuffer.toString());

                            Tv targetTv = null;
                            // Looks up the number across all channels, not just the filtered ones,
                            // since numbers are positions in the full response.
                            for (Tv tv : tvList) {
                                if (tv.getChannelNumber() == inputNum) {
                                    targetTv = tv;
                                    break;
                                }
                            }

                            if (targetTv != null) {

                                for (int i = 0; i < categoryTabs.getTabCount(); i++) {
                                    Tab tab = categoryTabs.getTabAt(i);
                                    if (tab != null && tab.text != null && tab.text.toString().equalsIgnoreCase("All")) {
                                        // Selecting the tab that is already selected rebuilds
                                        // nothing, so the full list is rebuilt here first.
                                        filterByCategory("All");
                                        tab.select();
                                        break;
                                    }
                                }

                                // After the switch to "All" the target is in filteredList; if no
                                // "All" tab exists and the channel is filtered out, the index
                                // becomes -1 and the channel still plays, without the overlay.
                                currentChannelIndex = filteredList.indexOf(targetTv);
                                changeStream(targetTv.getStream());
                                Toast.makeText(this, "Channel: " + targetTv.getTitle(), Toast.LENGTH_SHORT).show();

                            } else {
                                // "Invalid" makes showChannelOverlay show "Invalid Channel"; on a
                                // phone held in portrait the overlay is skipped and only the toast
                                // appears.
                                Toast.makeText(this, "Invalid Channel: " + inputNum, Toast.LENGTH_SHORT).show();
                                showChannelOverlay("Invalid");
                            }
                        } catch (NumberFormatException e) {
                        }

                        channelInputBuffer.setLength(0);
                    }
                }, 2000);

                return true;
            }

            // Up/Left step back and Down/Right step forward through filteredList. Down/Right has
            // no -1 check, so with no selection it starts the first channel.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (currentChannelIndex > 0) {
                    changeStream(filteredList.get(--currentChannelIndex).getStream());
                    Toast.makeText(
                            this,
                            "Channel: " + filteredList.get(currentChannelIndex).getTitle(),
                            Toast.LENGTH_SHORT
                    ).show();
                } else Toast.makeText(
                        this,
                        "Already at first channel",
                        Toast.LENGTH_SHORT
                ).show();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (currentChannelIndex < filteredList.size() - 1) {
                    changeStream(filteredList.get(++currentChannelIndex).getStream());
                    Toast.makeText(
                            this,
                            "Channel: " + filteredList.get(currentChannelIndex).getTitle(),
                            Toast.LENGTH_SHORT
                    ).show();
                } else Toast.makeText(this, "Already at last channel", Toast.LENGTH_SHORT).show();
                return true;
            }
            // Both branches leave full screen first; then the card fades out over 300 ms, and when
            // the fade ends it is hidden, full screen is retried now that the card is gone,
            // playback stops and focus returns to the grid for D-pad use.
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (isFullScreen) {

                    exitFullScreenMode();

                    // This releases any landscape lock set by the fullscreen button. On a phone
                    // held in landscape, exitFullScreenMode has just returned early and
                    // isFullScreen stays true until the card is hidden.
                    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    exitFullScreenMode();
                }
                ObjectAnimator fadeOut =
                        ObjectAnimator.ofFloat(
                                playerCard,
                                "alpha",
                                1f,
                                0f
                        );
                fadeOut.setDuration(300);
                fadeOut.addListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ViewGroup root = findViewById(R.id.drawer_layout);
                                TransitionManager.beginDelayedTransition(root);
                                playerCard.setVisibility(View.GONE);
                                // With the card gone, full screen kept in landscape ends too.
                                if (isFullScreen) exitFullScreenMode();
                                player.stop();
                                recyclerView.requestFocus();
                            }
                        }
                );
                fadeOut.start();
                return true;
            }
        } else {
            // With no card showing, Back closes an open start drawer; otherwise the superclass
            // handles it.
            View drawerView = drawerLayout.findDrawerWithGravity(Gravity.START);
            if (drawerView != null && DrawerLayout.isDrawerOpen(drawerView)) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    drawerLayout.closeDrawers();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows only in landscape or on leanback devices, with larger text on TV (32 sp, padding 24
     * px) than on a phone (16 sp, padding 12 px). "7" shows as "CH 7". It cancels any pending
     * digit commit or earlier fade and clears typed digits, then fades the overlay out over 500 ms
     * after 3 s and hides it.
     */
    private void showChannelOverlay(String text) {
        if (channelOverlay == null) return;

        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isLeanback = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);

        if (!isLandscape && !isLeanback) return;

        if (isLeanback) {
            channelOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            channelOverlay.setPadding(24, 24, 24, 24);
        } else {
            channelOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            channelOverlay.setPadding(12, 12, 12, 12);
        }

        String displayStr = text.equals("Invalid") ? "Invalid Channel" : "CH " + text;
        channelOverlay.setText(displayStr);
        channelOverlay.setVisibility(View.VISIBLE);
        channelOverlay.setAlpha(1f);

        channelInputHandler.removeCallbacksAndMessages(null);
        channelInputBuffer.setLength(0);

        channelInputHandler.postDelayed(() -> {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(channelOverlay, "alpha", 1f, 0f);
            fadeOut.setDuration(500);
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    channelOverlay.setVisibility(View.GONE);
                }
            });
            fadeOut.start();
        }, 3000);
    }

    /**
     * Skipped if a popup was already shown by this instance or the activity is finishing. The
     * image is optional, 180 dp tall with 16 dp margins (540 px and 48 px at density 3.0), and
     * loaded by Glide through a request built on the activity's request manager. "Visit URL"
     * appears only with a non-blank action URL and opens it with ACTION_VIEW; "Close" dismisses.
     */
    private void showPopupDialog(Popup popup) {
        if (popup == null || isFinishing() || hasShownPopup) return;

        hasShownPopup = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(popup.getTitle());
        builder.setMessage(popup.getMessage());

        if (popup.getImageUrl() != null && !popup.getImageUrl().trim().isEmpty()) {

            FrameLayout container = new FrameLayout(this);

            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            int heightInDp = 180;
            int heightInPx = (int) (heightInDp * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    heightInPx
            );
            int marginInPx = (int) (16 * getResources().getDisplayMetrics().density);
            imageParams.setMargins(marginInPx, marginInPx, marginInPx, marginInPx);
            imageView.setLayoutParams(imageParams);

            container.addView(imageView);
            builder.setView(container);

            RequestManager requestManager = Glide.get(this).requestManagerRetriever.get(this);
            new RequestBuilder(requestManager.glide, requestManager, Drawable.class, requestManager.context)
                    .load(popup.getImageUrl())
                    .into(imageView);
        }

        if (popup.getActionUrl() != null && !popup.getActionUrl().trim().isEmpty()) {
            builder.setPositiveButton(
                    "Visit URL",
                    (dialog, which) -> {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(popup.getActionUrl()));
                        startActivity(browserIntent);
                    }
            );
        }

        builder.setNegativeButton(
                "Close",
                (dialog, which) -> dialog.dismiss()
        );

        // The dialog is stored so entering picture-in-picture can dismiss it.
        currentPopupDialog = builder.create();
        currentPopupDialog.show();
    }
}
