/*
 * Shows one person's profile and turns taps on it into navigation, reminders, boosts and sharing.
 * onCreateView reads the "ProfileUrl" argument, and onViewCreated binds the views, starts a
 * ProfileLoader and wires the grid listeners. The loader's showProfile callback stores the
 * CelebrityProfile and fills the screen through bindProfile, which attaches the grid adapters a
 * few milliseconds later. Row and grid taps build BrowseItem targets and hand them to the host
 * MainActivity's navigator, so the host must be MainActivity. Adding a reminder can first trigger
 * onboarding through LoginClient or a notification permission request, and the LoginClient and
 * BoostClient results return through the listener methods of this fragment.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cysalin.CysaLinApplication;
import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.networking.TrackingClient;
import com.cysalin.ui.onboarding.LoginClient;
import com.cysalin.ui.profile.photo.ProfileViewActivity;
import com.cysalin.ui.profile.UntouchableCircleIndicator;
import com.cysalin.util.GridViewScrollable;
import com.squareup.picasso.Picasso;

import helpers.DialogHelper;
import util.DrawableFactory;
import app.ui.MapLookup;
import app.ui.ViewUtils;
import app.model.BrowseItem;
import app.model.CelebrityProfile;
import model.UserAccount;
import theme.ColorResolver;

import java.util.List;

/**
 * Profile screen for one person, keyed by the "ProfileUrl" argument. It loads the profile
 * asynchronously and fills every row in bindProfile. It also handles boost, reminder and sign-in
 * callbacks. Most handlers return early when getActivity() is null, because callbacks can arrive after the
 * fragment has gone.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, BoostClient.BoostListener, ProfileLoader.ProfileListener, LoginClient.LoginListener {

    /**
     * profileUrl comes from the arguments and keys loading, reminders and boosts even before a
     * profile exists; profileName is set in bindProfile and used in section titles and by
     * openEditor.
     */
    private String profileUrl, profileName;
    private Context context;
    private ScrollView contentScroll;
    private LinearLayout imageSourceRow, popularityRow, remindButton, boostButton, editRow, locationRow, astrologyRow, birthdayRow, videosRow;
    private LinearLayout videoBadgeRow, relatedRowOne, relatedRowTwo, relatedRowThree, memberOfRow, viewedRow, shareButton;
    private GridViewScrollable popularityGrid, videosGrid, viewedGrid, memberOfGrid, relatedGridOne, relatedGridTwo, relatedGridThree;
    private RelativeLayout videoThumbContainer;
    private TextView boostLabel, remindLabel, countLabel, descriptionLabel, professionLabel, statusLabel, astrologyTitle, rankValue, popularityLabel, viewedTitle, videosTitle, beforeFameLabel;
    private TextView triviaLabel, associationLabel, familyLifeLabel, dateLabel, yearLabel, locationLabel, memberOfLabel, videoBadgeText, astrologyLabel, followersLabel;
    private TextView relatedTitleOne, relatedTitleTwo, relatedTitleThree;
    private ImageView boostIcon, remindIcon, videoThumb;
    /**
     * Stays null until showProfile runs; onClick ignores every tap while it is null, so taps made
     * during loading do nothing.
     */
    private CelebrityProfile profile;
    /**
     * Upper-cased full name, set in showProfile and passed to MainActivity as the screen title.
     */
    public String upperName;
    private ImageView mainImage;
    private RequestHelper popularityAdapter;
    private SectionAdapter videosAdapter, relatedAdapterOne, relatedAdapterTwo, relatedAdapterThree, memberOfAdapter, viewedAdapter;
    /**
     * Set to true only by didBoost, after which onClick ignores further boost taps; nothing in
     * this class sets it back to false.
     */
    private boolean boosted;
    private View imagesEmptyView, imagesDivider;
    private ViewPager imagePager;
    private UntouchableCircleIndicator pagerIndicator;
    /**
     * Raw headshot list from the profile. firstImageUrl is assigned only when the list has at
     * least one entry, so openPhoto sends a null image when there are none.
     */
    private List headshots;
    private String firstImageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fullprofile, null);
        // The context is captured once here and later used for dialogs, toasts and adapters, so it
        // refers to the activity that attached the fragment.
        context = getActivity();
        Bundle b = getArguments();
        // getArguments() must return a bundle, or this line throws; a bundle without the key
        // leaves profileUrl null, and loadProfile then loads nothing.
        profileUrl = b.getString("ProfileUrl");

        return v;
    }

    public void scrollToTop() {
        // Uses contentScroll, which exists only after bindViews has run in onViewCreated.
        contentScroll.smoothScrollTo(0, 0);
    }

    /**
     * Only scrolls to the top; it does not reload the profile.
     */
    public void refresh() {
        scrollToTop();
    }

    /**
     * Called when onboarding returns a new login (request 102): the reminder the user tapped
     * before signing up is added now.
     */
    public void flipBack() {
        toggleReminder();
    }

    @Override
    public void boostFailed() {
        // Callbacks can arrive after the fragment is detached, hence the guard. The dialog has an
        // empty title and a click handler that does nothing; boosted stays false, so a later tap
        // on the boost button tries again.
        if (getActivity() == null) return;
        DialogHelper.show(context, "", "Couldn't boost", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The dialog's click handler casts getActivity() to MainActivity. This screen therefore assumes it is
     * hosted by MainActivity.
     */
    void showLoginPrompt() {
        if (getActivity() == null) return;
        // The message is read through contentScroll's resources, so the views must already be
        // bound.
        DialogHelper.show(context, "",contentScroll.getResources().getString(R.string.reminder_signin_prompt), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showLogin();
            }
        });
    }

    @Override
    public void didBoost() {
        if (getActivity() == null) return;
        // Gives the button its active look (orange background, white text, boost icon) and sets
        // boosted so onClick stops sending more boost requests.
        boostButton.setBackgroundResource(R.drawable.button_orange);
        boostLabel.setTextColor(getResources().getColor(R.color.white));
        boostIcon.setImageResource(R.drawable.ic_boost);
        boostLabel.setText("Boost");
        boosted = true;
    }

    public void toggleReminder() {
        // Removing a reminder needs no sign-in. Adding one passes through ensureSignedIn, which
        // returns false after starting onboarding or a permission request; nothing is added then
        // and the button keeps its look. Example: no reminder and no session leads to
        // showOnboarding and an early return, and onSuccess later calls this method again.
        // updateRemindButton then repaints the button from the manager's state.
        if (CysaLinApplication.getInstance().notificationsManager.hasReminder(profileUrl)) {
            CysaLinApplication.getInstance().notificationsManager.removeReminder(profileUrl);
        } else {
            if (!ensureSignedIn()) return;
            CysaLinApplication.getInstance().notificationsManager.addReminder(profileUrl, "person");
        }
        updateRemindButton();
    }

    @Override
    public void onLoginRequired() {
        // LoginClient reports that sign-in is needed; the prompt's button opens MainActivity's
        // login screen.
        showLoginPrompt();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // bindViews must come first because the loader callback and the grid listeners both use
        // the bound views; it also calls updateRemindButton, so the reminder state shows before
        // the profile arrives. The listeners read the profile only when an item is tapped, so
        // wiring them after the load starts is safe.
        bindViews(v);
        loadProfile();
        setItemClickListeners();

        TrackingClient c = new TrackingClient();
        // Records one screen view each time the view is created.
        c.trackScreenType("app_profile_view");
    }

    @Override
    public void showProfile(CelebrityProfile profile) {
        // Callbacks can arrive after the fragment is gone. The scroll view is hidden while rows
        // are filled and adapters attached.
        if (getActivity() == null) return;
        this.profile = profile;
        contentScroll.setVisibility(View.INVISIBLE);

        // A profile with an empty full name is stored but not bound, and the scroll view stays
        // INVISIBLE.
        if (!TextUtils.isEmpty(this.profile.fullName)) {
            upperName = this.profile.fullName.toUpperCase();
            MainActivity.instance.showTitle(false, upperName);
            bindProfile(this.profile);
            // Queued just after the 10 ms runnable that bindProfile posts on the same view, so the
            // adapters are attached first. Then the view jumps to the top, and about 100 ms later
            // it becomes visible, so the first frame the user sees is already scrolled up.
            contentScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentScroll.fullScroll(ScrollView.FOCUS_UP);
                    contentScroll.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentScroll.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }, 10);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap is ignored once the fragment is detached or before the profile has loaded.
        if (!isAdded()) return;
        if (profile == null) return;
        // Only the location, astrology and birthday cases fill bItem; the other cases act directly
        // and either return or leave it null.
        BrowseItem bItem = null;
        switch (v.getId()) {
            case R.id.edit_row:
                openEditor();
                return;
            case R.id.main_image:
                openPhoto();
                return;
            // A county means the location is a city, and it is qualified by state. A missing,
            // empty or "no-state" state falls back to qualifying by country. With no county, the
            // link goes to a usable state, then to the country. If none is, bItem has no itemType.
            case R.id.map_row: {
                bItem = new BrowseItem();
                bItem.url = profile.location;
                if (profile.city != null ) {
                    bItem.itemType = "city";
                    bItem.city = profile.location;
                    if (profile.state != null && !profile.state.isEmpty() && !profile.state.equals("no-state")) {
                        bItem.state = profile.state;
                    } else if (profile.country != null) {
                        bItem.country = profile.country;
                    }
                } else if (profile.state != null && !profile.state.isEmpty() && !profile.state.equals("no-state")) {
                    bItem.itemType = "state";
                    bItem.url = profile.state;
                } else if (profile.country != null) {
                    bItem.itemType = "country";
                    bItem.url = profile.country;
                }
            } break;
            case R.id.astrology_row: {
                // An astrology value that is null or empty produces no navigation.
                if (profile.astrology == null || profile.astrology.isEmpty()) return;
                bItem = new BrowseItem();
                bItem.itemType = "astrology";
                bItem.url = profile.astrology;
            } break;
            case R.id.birthday_row: {
                // When both the birthday and the year are hidden, the row does nothing. Otherwise
                // the target shows only what is visible. For example, hideYear true and
                // hideBirthday false gives a "date" item with monthCode and day, and hideBirthday
                // alone gives a "year" item carrying birthYear.
                if (profile.hideBirthday && profile.hideYear) return;
                bItem = new BrowseItem();
                if (profile.hideYear) {
                    bItem.itemType = "date";
                    bItem.month = profile.monthCode;
                    bItem.day = profile.day;
                } else if (profile.hideBirthday) {
                    bItem.itemType = "year";
                    bItem.url = profile.birthYear;
                } else {
                    bItem.itemType = "dateborn";
                    bItem.month = profile.monthCode;
                    bItem.day = profile.day;
                    bItem.year = profile.birthYear;
                }
            } break;
            case R.id.boost_button:
                // Once didBoost has run, further taps send no request.
                if (boosted) return;
                boostProfile();
                break;
            case R.id.share_button:
            case R.id.share_label: {
                // Shares plain text: the person's name as the subject and a web address built from
                // profile.profileUrl, not from the argument URL.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, profile.fullName);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.birthday-profiles.example/people/" + profile.profileUrl);
                startActivity(Intent.createChooser(shareIntent, "Share " + profile.fullName));
            } break;
            case R.id.remind_button:
                Log.d("","toggle reminder");
                // Unlike the other cases, this one needs a loaded profile only because of the
                // guard at the top; the reminder itself is keyed by profileUrl.
                toggleReminder();
                break;
        }
        // The cast assumes MainActivity hosts this fragment; true asks the navigator to push the
        // result, the same flag every navigation here uses.
        if (bItem != null) {
            ((MainActivity)getActivity()).navigator.navigateToResult(bItem, true);
        }
    }

    @Override
    public void onSuccess(UserAccount user) {
        Log.d("Onboarding", "user parsed: " + user);
        // Saves the newly signed-in user and clears the stored reminders before toggling.
        // toggleReminder then checks hasReminder again; if this profile's reminder is gone, it
        // takes the adding branch, which passes through ensureSignedIn with the saved session.
        CysaLinApplication.getInstance().sessionManager.saveUser(context, user);
        CysaLinApplication.getInstance().notificationsManager.clearReminders();
        toggleReminder();
    }

    @Override
    public void onError(String error) {
        // A null error message falls back to a fixed text.
        if (error == null) error = "Could not sign up, try again later";
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    private void boostProfile() {
        // A new client is made for each request; its result comes back through didBoost or
        // boostFailed.
        BoostClient c = new BoostClient();
        c.listener = this;
        c.boost(profileUrl);
    }

    /**
     * There are two sign-in gates. With no session at all, onboarding runs. With a session but no
     * notification permission, this fragment becomes the pending reminder before the permission
     * request opens. Either way the caller must stop and wait for a callback.
     */
    private boolean ensureSignedIn() {
        if (!CysaLinApplication.getInstance().sessionManager.restoreUser(getContext())) {
            showOnboarding();
            return false;
        } else if (!CysaLinApplication.getInstance().notificationsManager.isNotificationAllowed(getContext())) {
            // With a session but no notification permission, the fragment stores itself in the
            // notifications manager's profileFragment field before MainActivity asks for the
            // permission.
            CysaLinApplication.getInstance().notificationsManager.profileFragment = this;
            MainActivity.instance.requestNotificationPermission();
            return false;
        }
        return true;
    }

    /**
     * Binds every view once per view creation. Several fields take IDs whose names differ from the
     * field names, so check the layout ID, not the field name, when changing a row.
     */
    private void bindViews(View v) {

        boostLabel = v.findViewById(R.id.boost_label);
        boostIcon = v.findViewById(R.id.boost_icon);
        boostButton = v.findViewById(R.id.boost_button);

        remindButton = v.findViewById(R.id.remind_button);
        remindLabel = v.findViewById(R.id.remind_label);
        remindIcon = v.findViewById(R.id.remind_icon);
        // Needs the three remind views found just above. It runs before the profile loads because
        // the reminder state depends only on profileUrl.
        updateRemindButton();

        imagesEmptyView = v.findViewById(R.id.images_empty_view);
        mainImage = v.findViewById(R.id.main_image);
        imageSourceRow = v.findViewById(R.id.video_row);
        imagePager = v.findViewById(R.id.image_pager);
        imagesDivider = v.findViewById(R.id.images_divider);
        pagerIndicator = v.findViewById(R.id.pager_indicator);
        shareButton = v.findViewById(R.id.share_button);
        contentScroll = v.findViewById(R.id.content_scroll);
        birthdayRow = v.findViewById(R.id.birthday_row);
        professionLabel = v.findViewById(R.id.profession);
        statusLabel = v.findViewById(R.id.status);
        dateLabel = v.findViewById(R.id.date);
        yearLabel = v.findViewById(R.id.year);
        locationLabel = v.findViewById(R.id.location);
        descriptionLabel = v.findViewById(R.id.description);
        beforeFameLabel = v.findViewById(R.id.name_label);
        triviaLabel = v.findViewById(R.id.age_label);
        associationLabel = v.findViewById(R.id.birthday_label);
        familyLifeLabel = v.findViewById(R.id.height_label);
        popularityLabel = v.findViewById(R.id.rank_label);
        popularityRow = v.findViewById(R.id.rank_row);
        rankValue = v.findViewById(R.id.rank_value);
        countLabel = v.findViewById(R.id.celeb_count);
        followersLabel = v.findViewById(R.id.follower_count);
        locationRow = v.findViewById(R.id.map_row);
        astrologyRow = v.findViewById(R.id.astrology_row);
        editRow = v.findViewById(R.id.edit_row);
        videoThumbContainer = v.findViewById(R.id.video_thumb_container);
        videoThumb = v.findViewById(R.id.main_video_thumb);
        videoBadgeRow = v.findViewById(R.id.video_badge_row);
        videoBadgeText = v.findViewById(R.id.video_badge_label);
        astrologyLabel = v.findViewById(R.id.occupation);
        astrologyTitle = v.findViewById(R.id.rank_label_value);



        // Adapters are made here with their display flags set, but they are attached to their
        // grids only in bindProfile's delayed runnable, and only for rows that are visible.
        popularityAdapter = new RequestHelper(context);

        popularityGrid = v.findViewById(R.id.astrology_grid);

        videosAdapter = new SectionAdapter(context);
        videosAdapter.fullWidth = true;
        videosRow = v.findViewById(R.id.images_row_section);
        videosTitle = v.findViewById(R.id.images_title);
        videosGrid = v.findViewById(R.id.videos_grid);

        relatedAdapterOne = new SectionAdapter(context);
        relatedAdapterOne.compact = true;
        relatedRowOne = v.findViewById(R.id.related_row_1);
        relatedTitleOne = v.findViewById(R.id.related_title_1);
        relatedGridOne = v.findViewById(R.id.related_grid_1);

        relatedAdapterTwo = new SectionAdapter(context);
        relatedAdapterTwo.compact = true;
        relatedRowTwo = v.findViewById(R.id.related_row_2);
        relatedTitleTwo = v.findViewById(R.id.related_title_2);
        relatedGridTwo = v.findViewById(R.id.related_grid_2);

        relatedAdapterThree = new SectionAdapter(context);
        relatedAdapterThree.compact = true;
        relatedRowThree = v.findViewById(R.id.related_row_3);
        relatedTitleThree = v.findViewById(R.id.related_title_3);
        relatedGridThree = v.findViewById(R.id.related_grid_3);

        memberOfAdapter = new SectionAdapter(context);
        memberOfRow = v.findViewById(R.id.member_row);
        memberOfLabel = v.findViewById(R.id.member_of_label);
        memberOfGrid = v.findViewById(R.id.member_grid);

        viewedAdapter = new SectionAdapter(context);
        viewedRow = v.findViewById(R.id.viewed_row);
        viewedGrid = v.findViewById(R.id.shared_grid_4);
        viewedTitle = v.findViewById(R.id.viewed_row_title);

        // Applies the bold, light and semi-bold fonts; the views must all have been found above.
        ViewUtils.applyBold(professionLabel, statusLabel, countLabel);

        ViewUtils.applyLight(dateLabel, locationLabel, descriptionLabel, beforeFameLabel, triviaLabel, familyLifeLabel, associationLabel, followersLabel, astrologyLabel, popularityLabel, viewedTitle, memberOfLabel, videosTitle, relatedTitleOne, relatedTitleTwo, relatedTitleThree);
        ViewUtils.applySemiBold(v.findViewById(R.id.description_title), v.findViewById(R.id.name_title), v.findViewById(R.id.age_title), v.findViewById(R.id.height_title), v.findViewById(R.id.birthday_title), astrologyTitle, v.findViewById(R.id.year), v.findViewById(R.id.loc_title));

        ProgressBar progressBar = v.findViewById(R.id.profile_progress);
        // Tints the progress spinner with the color returned by ColorResolver for this activity.
        progressBar.setIndeterminateDrawable(new DrawableFactory.DrawableBuilder(getActivity()).setColor(ColorResolver.getColor(getActivity())).build());


        // All of these route to onClick, which tells them apart by view ID.
        remindButton.setOnClickListener(this);
        boostButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        mainImage.setOnClickListener(this);
        editRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        locationRow.setOnClickListener(this);
        astrologyRow.setOnClickListener(this);
    }

    private void showOnboarding() {
        // Starts sign-up with an empty UserAccount; the result arrives in onSuccess, onError or
        // onLoginRequired.
        UserAccount user = new UserAccount();
        LoginClient p = new LoginClient();
        p.listener = this;
        p.login(user, context);
    }

    private void loadProfile() {
        // Without a URL nothing loads and showProfile is never called.
        if (profileUrl == null) return;
        ProfileLoader l = new ProfileLoader();
        l.listener = this;
        l.load(profileUrl);
    }

    private void setItemClickListeners() {

        // No grid has an adapter until bindProfile's delayed runnable runs, so item taps can only
        // happen after profile has been set.
        popularityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                if (getActivity() == null) return;
                // The position indexes profile.popularity directly. The popularity adapter must
                // therefore list items in the same order as that list.
                BrowseItem b = BrowseItem.fromPopularity(profile.popularity.get(position));
                ((MainActivity)getActivity()).navigator.navigateToResult(b, true);
            }
        });

        videosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                if (getActivity() == null) return;
                BrowseItem b = new BrowseItem();
                // With more than three videos, position 2 is treated as a link to the person's
                // full video page. Example: videoCount 5 and a tap on position 2 opens
                // "people_videos_page"; videoCount 3 and the same tap opens the third entry of
                // profile.videos.
                if (profile.videoCount > 3 && position == 2) {
                    b.itemType = "people_videos_page";
                    b.url = profile.profileUrl;
                } else {
                    b.itemType = "video";
                    b.url = profile.videos.get(position).videoId;
                }
                ((MainActivity)getActivity()).navigator.navigateToResult(b, true);
            }
        });

        relatedGridOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                if (getActivity() == null) return;
                BrowseItem b = new BrowseItem();
                // Position 3 is treated as the link to the whole group, using firstGroupType and
                // the person's URL; any other position reuses the stored BrowseItem of that group
                // entry, and the new one made above is discarded.
                if (position == 3) {
                    b.itemType = "group_by_member";
                    b.groupType = profile.firstGroupType;
                    b.url = profile.profileUrl;
                } else {
                    b = profile.firstGroupItems.get(position).browseItem;
                }
                ((MainActivity)getActivity()).navigator.navigateToResult(b, true);
            }
        });

        relatedGridTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                if (getActivity() == null) return;
                BrowseItem b = new BrowseItem();
                // Same position scheme as the first related grid, using the second group's type
                // and items.
                if (position == 3) {
                    b.itemType = "group_by_member";
                    b.groupType = profile.secondGroupType;
                    b.url = profile.profileUrl;
                } else {
                    b = profile.secondGroupItems.get(position).browseItem;
                }
                ((MainActivity)getActivity()).navigator.navigateToResult(b, true);
            }
        });

        relatedGridThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                if (getActivity() == null) return;
                BrowseItem b = new BrowseItem();
                // Same position scheme again, using the third group's type and items.
                if (position == 3) {
                    b.itemType = "group_by_member";
                    b.groupType = profile.thirdGroupType;
                    b.url = profile.profileUrl;
                } else {
                    b = profile.thirdGroupItems.get(position).browseItem;
                }
                ((MainActivity)getActivity()).navigator.navigateToResult(b, true);
            }
        });

        memberOfGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                if (getActivity() == null) return;
                // The position indexes profile.memberOf directly, so the member adapter must keep
                // that list's order.
                BrowseItem b = profile.memberOf.get(position).browseItem;
                ((MainActivity)getActivity()).navigator.navigateToResult(b, true);
            }
        });

        viewedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                if (getActivity() == null) return;
                // Related people open another profile by URL through openProfile, not through
                // navigateToResult.
                String url = profile.relatedPeople.get(position).url;
                ((MainActivity)getActivity()).navigator.openProfile(url);
            }
        });
    }

    private void bindProfile(final CelebrityProfile profile) {


        // The parameter is the same object that showProfile just stored in the field, which is why
        // the code below can mix profile and this.profile.
        headshots = profile.headshots;
        // Three layouts: no headshots hides the empty view and the divider; one headshot hides the
        // pager and loads the image into mainImage through Picasso with a blank placeholder; two
        // or more hide mainImage and use the looping pager.
        if (headshots == null || headshots.size() == 0) {
            imagesEmptyView.setVisibility(View.GONE);
            imagesDivider.setVisibility(View.GONE);
        } else {
            Log.d("", "we have " + headshots.size() + " images");
            firstImageUrl = profile.headshotUrl(0);
            if (headshots.size() == 1) {
                imagePager.setVisibility(View.GONE);
                imagesDivider.setVisibility(View.GONE);
                Picasso.get().load(firstImageUrl).placeholder(R.drawable.blank).into(mainImage);
            } else {
                mainImage.setVisibility(View.GONE);
                ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), profile);
                imagePager.setAdapter(adapter);
                imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                        // Acts only when a swipe settles. Example: 3 images plus the two extra
                        // pages give a count of 5 and a last real index of 3. Settling on 0 jumps
                        // without animation to 3, and settling on 4 jumps to 1. The indicator then
                        // gets the page index minus 1, so real pages 1 to 3 map to dots 0 to 2.
                        if(i != ViewPager.SCROLL_STATE_IDLE) return;

                        // wrap around the extra pages at both ends
                        int iPagePosition = imagePager.getCurrentItem();
                        int iLastPageIndex = imagePager.getAdapter().getCount() - 2;
                        if (iPagePosition == 0) {
                            imagePager.setCurrentItem(iLastPageIndex, false);
                        } else if (iPagePosition > iLastPageIndex) {          // first page
                            imagePager.setCurrentItem(1, false);
                        }

                        pagerIndicator.setCurrentItem(imagePager.getCurrentItem()-1);
                    }
                });
                // Starts on page 1, the first real image, without animation, so the user never
                // sees the padding page at index 0.
                imagePager.setCurrentItem(1, false);
                // This second pager is not added to any layout here; it only feeds the indicator
                // its page count through ImageIndicatorAdapter, while the indicator's position is
                // set by hand in the listener above.
                ViewPager indicatorPager = new ViewPager(getActivity());
                indicatorPager.setAdapter(new ImageIndicatorAdapter(getActivity(), profile));

                pagerIndicator.setViewPager(indicatorPager);

            }
        }

        // Hidden by default; it appears only when imageSource matches the fixed source name
        // regardless of case, and a tap then opens the source and license dialog.
        imageSourceRow.setVisibility(View.GONE);
        String imageSource = profile.imageSource;
        if (imageSource != null && imageSource.equalsIgnoreCase("wikimedia commons")) {
            imageSourceRow.setVisibility(View.VISIBLE);
            imageSourceRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImageSourceDialog(profile);
                }
            });
        }

        // theProfession must not be null here; a value of "Other" in any case hides the profession
        // label.
        if (profile.theProfession.equalsIgnoreCase("Other")) {
            professionLabel.setVisibility(View.GONE);
        } else {
            professionLabel.setText(profile.theProfession);
        }

        // Checks in order: deceased gives "Disappeared: <date> (age N)"; alive with year and age
        // shown gives "<ageString> old"; not alive gives deathText; a hidden year hides the label.
        // An alive person with the year shown but the age hidden matches no branch, and the label
        // keeps its layout text.
        if (profile.deceased) {
            String statusText = "Disappeared: " + profile.missingDate + " (age " + profile.age + ")";
            statusLabel.setText(statusText);
        } else if (profile.alive == true && !profile.hideYear && !profile.hideAge) {
            statusLabel.setText(profile.ageString + " old");
        } else if (profile.alive == false) {
            statusLabel.setText(profile.deathText);
        } else if (profile.hideYear == true) {
            statusLabel.setVisibility(View.INVISIBLE);
        }


        profileName = profile.fullName;

        // Example with month "March", day 5 and year "1990": full display gives "March 5, 1990", a
        // hidden year gives "March 5", and a hidden birthday gives "1990". When both are hidden
        // the date and year labels are blanked.
        if (profile.hideBirthday && profile.hideYear) {
            yearLabel.setText("");
            dateLabel.setText("");
        }
        else if (profile.hideYear) {
            dateLabel.setText(profile.month + " " + profile.day);
        } else if (profile.hideBirthday) {
            dateLabel.setText(profile.birthYear);
        } else {
            dateLabel.setText(profile.month + " " + profile.day + ", " + profile.birthYear);
        }

        locationLabel.setText(profile.location);

        // A hidden birthday blanks both the astrology title and its value.
        if (profile.hideBirthday) {
            astrologyTitle.setText("");
            astrologyLabel.setText("");
        } else {
            astrologyLabel.setText(profile.astrology);
        }

        if (profile.hideAge) {
            // INVISIBLE rather than GONE, so the button's space in the layout is kept.
            remindButton.setVisibility(View.INVISIBLE);
        }


        // Each text block is linkified into its label together with its list of unsafe URLs, field
        // by field.
        MapLookup.linkifyText(this.profile.description, this.profile.descriptionUnsafeUrls, descriptionLabel);
        MapLookup.linkifyText(this.profile.beforeFame, this.profile.beforeFameUnsafeUrls, beforeFameLabel);
        MapLookup.linkifyText(this.profile.trivia, this.profile.triviaUnsafeUrls, triviaLabel);
        MapLookup.linkifyText(this.profile.association, this.profile.associationUnsafeUrls, associationLabel);
        MapLookup.linkifyText(this.profile.familyLife, this.profile.familyLifeUnsafeUrls, familyLifeLabel);

        // Without a featured video the thumbnail area is removed; with one, the thumbnail loads
        // only when a URL is present, but the area is clickable either way.
        if (!profile.hasVideo) {
            videoThumbContainer.setVisibility(View.GONE);
        } else {
            videoThumbContainer.setVisibility(View.VISIBLE);
            if (profile.videoThumbnail != null) {
                Log.d("", "loading video thumb url " + profile.videoThumbnail);
                Picasso.get()
                        .load(profile.videoThumbnail)
                        .into(videoThumb);
            }
            videoThumbContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVideo();
                }
            });

            // The badge row with the video title appears only when videoFootage is set.
            if (profile.videoFootage) {
                videoBadgeRow.setVisibility(View.VISIBLE);
                videoBadgeText.setText(profile.videoTitle);
            } else {
                videoBadgeRow.setVisibility(View.GONE);
            }
        }

        popularityLabel.setText("POPULARITY");

        // The popularity row appears only when rankDelta is above 3. For example, 5 shows "5" and
        // a tap opens the trending landing page through MainActivity.instance, while 3 hides the
        // row.
        if (profile.rankDelta > 3) {
            popularityRow.setVisibility(View.VISIBLE);
            rankValue.setText("" + profile.rankDelta);
            popularityRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowseItem b = new BrowseItem();
                    b.itemType = "trending_landing";
                    MainActivity.instance.navigator.navigateToResult(b, true);
                }
            });
        } else {
            popularityRow.setVisibility(View.GONE);
        }

        // Items are set now; the grid receives the adapter in the delayed runnable below.
        popularityAdapter.setItems(profile.popularity);


        // Counts the visible sections to decide whether the "also viewed" row fits. It starts at 1
        // for the videos row and drops to 0 when that row is hidden. Example: videos shown and
        // only the first group present gives 1 + 1 = 2, and member-of is hidden because a first
        // group exists, so 2 < 3 and the viewed row shows. With no videos and all three groups the
        // count is 3 and the viewed row is hidden.
        int sectionsShown = 1;

        // The videos row needs videos and no third group.
        if (profile.hasVideos && profile.thirdGroupType == null) {
            videosAdapter.setItems(profile.videos);
            videosTitle.setText(profile.fullName.toUpperCase() + " VIDEOS");
            videosRow.setVisibility(View.VISIBLE);
        } else {
            videosRow.setVisibility(View.GONE);
            sectionsShown = 0;
        }

        if (profile.firstGroupType != null) {
            relatedAdapterOne.setItems(profile.firstGroupItems);
            relatedTitleOne.setText(profile.firstGroupLabel);
            relatedRowOne.setVisibility(View.VISIBLE);
            sectionsShown += 1;
        } else {
            relatedRowOne.setVisibility(View.GONE);
        }

        if (profile.secondGroupType != null) {
            relatedAdapterTwo.setItems(profile.secondGroupItems);
            relatedTitleTwo.setText(profile.secondGroupLabel);
            relatedRowTwo.setVisibility(View.VISIBLE);
            sectionsShown += 1;
        } else {
            relatedRowTwo.setVisibility(View.GONE);
        }

        if (profile.thirdGroupType != null) {
            relatedAdapterThree.setItems(profile.thirdGroupItems);
            relatedTitleThree.setText(profile.thirdGroupLabel);
            relatedRowThree.setVisibility(View.VISIBLE);
            sectionsShown += 1;
        } else {
            relatedRowThree.setVisibility(View.GONE);
        }

        // The member-of section takes the place of the first related group and is shown only when
        // that group is missing.
        if (profile.firstGroupType == null) {
            memberOfAdapter.setItems(profile.memberOf);
            memberOfLabel.setText(profileName + " IS A MEMBER OF");
            memberOfRow.setVisibility(View.VISIBLE);
            sectionsShown +=1;
        } else {
            memberOfRow.setVisibility(View.GONE);
        }

        if (sectionsShown < 3) {
            viewedAdapter.setRelatedItems(profile.relatedPeople);
            viewedTitle.setText(profileName + " FANS ALSO VIEWED");
            viewedRow.setVisibility(View.VISIBLE);

            // When theProfession is "Criminal" in any case, the title drops the person's name.
            if (profile.theProfession.equalsIgnoreCase("Criminal")) {
                viewedTitle.setText("PEOPLE ALSO VIEWED");
            }
        } else {
            viewedRow.setVisibility(View.GONE);
        }

        // Adapters are attached 10 ms after binding, and only for visible rows, so hidden grids
        // never get items and their listeners never fire. The list then scrolls back to the top.
        contentScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                popularityGrid.setAdapter(popularityAdapter);

                if (videosRow.getVisibility() == View.VISIBLE) {
                    videosGrid.setAdapter(videosAdapter);
                }

                if (relatedRowOne.getVisibility() == View.VISIBLE) {
                    relatedGridOne.setAdapter(relatedAdapterOne);
                }
                if (relatedRowTwo.getVisibility() == View.VISIBLE) {
                    relatedGridTwo.setAdapter(relatedAdapterTwo);
                }
                if (relatedRowThree.getVisibility() == View.VISIBLE) {
                    relatedGridThree.setAdapter(relatedAdapterThree);
                }

                if (memberOfRow.getVisibility() == View.VISIBLE) {
                    memberOfGrid.setAdapter(memberOfAdapter);
                }

                if (viewedRow.getVisibility() == View.VISIBLE) {
                    viewedGrid.setAdapter(viewedAdapter);
                }

                contentScroll.smoothScrollTo(0,0);

            }
        }, 10);
    }

    private void showImageSourceDialog(CelebrityProfile profile) {
        // The dialog gets the profile's source and license and is shown through
        // MainActivity.instance's fragment manager under a fixed tag.
        ImageSourceDialog d = new ImageSourceDialog();
        d.source = profile.source;
        d.license = profile.license;
        d.show(MainActivity.instance.getSupportFragmentManager(), "ImageSourceDialog");
    }

    private void openPhoto() {
        // Opens the full-screen photo with firstImageUrl, which is null when the profile has no
        // headshots, plus the name, source and license.
        Intent intent = new Intent(getActivity(), ProfileViewActivity.class);
        intent.putExtra("img", firstImageUrl);
        intent.putExtra("name", profile.fullName);
        intent.putExtra("Source", profile.source);
        intent.putExtra("License", profile.license);
        // 1 shows the source and license links, 0 hides them.
        intent.putExtra("isLicensed", profile.source != null && profile.license != null ? 1 : 0);
        startActivity(intent);
    }

    private void openEditor() {
        // Passes the display name and the argument URL to the navigator's URL-update flow; the
        // cast assumes a MainActivity host.
        Log.d("","tapped the pencil");
        ((MainActivity)getActivity()).navigator.suggestUrlUpdate(profileName, profileUrl);
    }

    private void openVideo() {
        // Uses the featured profile.videoId, not an entry from profile.videos.
        BrowseItem b = new BrowseItem();
        b.itemType = "video";
        b.url = profile.videoId;
        ((MainActivity)getActivity()).navigator.navigateToResult(b, true);
    }

    private void updateRemindButton() {
        Log.d("","updateRemindButton");
        // Depends only on profileUrl, so it works before the profile loads. An active reminder
        // gets an orange button, a white label and an untinted icon; otherwise the button is
        // white, the label red and the icon tinted red with MULTIPLY.
        if (CysaLinApplication.getInstance().notificationsManager.hasReminder(profileUrl)) {
            remindButton.setBackgroundResource(R.drawable.button_orange);
            remindLabel.setTextColor(getResources().getColor(R.color.white));
            remindIcon.clearColorFilter();
        } else {
            remindButton.setBackgroundResource(R.drawable.button_white);
            remindLabel.setTextColor(getResources().getColor(R.color.red));
            remindIcon.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.MULTIPLY);
        }
    }

}
