/*
 * Shows one person's profile page and lets the user act on it. onCreateView reads the "ProfileUrl"
 * string through R(), and onViewCreated binds the views, starts a ProfileLoader and wires the grid
 * taps. The loader reports back through onProfileLoaded, which stores the profile and fills the
 * page in bindProfile, or through onProfileNotFound, which shows an alert that navigates back.
 * Taps go through onClick, which turns them into SearchParams for the activity's navigator.
 * Reminders and boosts run through SignupTask and BoostTask, whose callbacks restyle the remind
 * and boost buttons.
 */
package com.cysalin.ui.profile;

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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cysalin.CysaLinApplication;
import com.cysalin.MainActivity;
import com.cysalin.R;
import com.cysalin.ui.onboarding.SignupTask;
import com.cysalin.util.GridViewScrollable;
import com.squareup.picasso.Picasso;

import helper.Alerts;
import helper.LoadingDrawable;
import helper.TextHelper;
import helper.TextStyler;
import model.Profile;
import model.ProfileImage;
import model.SearchParams;
import model.User;
import theme.ThemeColors;
import tracking.Analytics;
import widgets.ImagePagerAdapter;
import widgets.ImageSourceDialog;
import widgets.PopularityAdapter;

import java.util.List;

public class ProfileViewFragment extends Fragment implements View.OnClickListener,
        BoostTask.Listener, ProfileLoader.Listener, SignupTask.Listener {
    /**
     * Stays null until onProfileLoaded stores it; onClick ignores every tap while it is null, and
     * the grid listeners and openVideo read it directly.
     */
    private Profile profile;
    private View userImgLayout;
    private ImageView userImage;
    private LinearLayout infoLayout;
    private ViewPager viewPager;
    private UntouchableCircleIndicator circleIndicator;
    /**
     * Upper-cased profile name, set in onProfileLoaded and passed to the toolbar.
     */
    public String upperName;
    private TextView userNameTv, dobTitleTv, dobTv, birthPlaceTv, aboutTv,
            beforeFameTv, triviaTv, associatedWithTv, familyLifeTv, popularityTv,
            rankTv, popularFriendsTv, memberOfTv, ageTv,
            popularPersonNumberTv, popularPersonTextTv, signTextTv, signCountTv, personVideosTv,
            groupsOfGroupsTv, groupsOfGroups2Tv, groupsOfGroups3Tv;
    private LinearLayout shareLayout;
    private ScrollView scrollView;
    private GridViewScrollable popularityBoxes, popularFriendsGrid, memberOfGrid, personVideosGrid
            , groupsOfGroupsGrid, groupsOfGroups2Grid, groupsOfGroups3Grid;
    private GridAdapter popularFriendsAdapter, memberOfAdapter, personVideosAdapter,
            groupsOfGroupsAdapter, groupsOfGroups2Adapter, groupsOfGroups3Adapter;
    private PopularityAdapter popularityAdapter;
    private LinearLayout birthdayDateLayout, popularityBubble, pencilLayout, remindLayout,
            boostLayout, birthPlaceLayout, birthSignPopularLayout;
    private LinearLayout popularFriendsLayout, memberOfLayout, personVideosLayout, groupsOfGroupsLayout,
            groupsOfGroups2Layout, groupsOfGroups3Layout;
    private RelativeLayout videoViewContainer;
    private ImageView videoThumb;
    private View pagerDots;
    private LinearLayout clipLayout;
    private TextView clipTv;
    /**
     * profileUrl comes from the fragment arguments and is the key for loading, boosting, reminders
     * and the editor. fullName is copied from the profile in bindProfile and used in the section
     * titles.
     */
    private String fullName, profileUrl, firstImageUrl;
    private List<ProfileImage> images;
    /**
     * The hosting activity, captured in onCreateView; toasts, alerts, adapters and signup all use
     * it.
     */
    private Context context;
    /**
     * Becomes true only in onBoosted. After that, further taps on the boost button return early,
     * and nothing in this class sets it back to false.
     */
    private boolean boosted;
    private TextView boostTv;
    private ImageView boostIv;
    private TextView remindTv;
    private ImageView remindIv;
    /**
     * Each tap creates a fresh BoostTask with this fragment as listener, so the result arrives in
     * onBoosted or onBoostFailed.
     */
    private void boostProfile() {
        BoostTask task = new BoostTask();
        task.listener = this;
        task.boost(profileUrl);
    }

    /**
     * Gate for adding a reminder. A logged-out user is sent through signup, and onUserParsed later
     * calls toggleReminder again. If reminders cannot be set yet, this fragment is stored on the
     * reminders object and the activity is asked for permission. In both cases the current tap
     * adds no reminder.
     */
    private boolean canProceedWithAction() {
        if (!CysaLinApplication.getInstance().session.isLoggedIn(T())) {
            showOnboarding();
            return false;
        }
        if (!CysaLinApplication.getInstance().reminders.canRemind(T())) {

            CysaLinApplication.getInstance().reminders.pendingFragment = this;

            MainActivity.instance.requestReminderPermission();
            return false;
        }
        return true;
    }

    /**
     * Runs first in onViewCreated, so every view field is assigned before the loader or any click
     * listener can use it. Adapters are created here but are attached to their grids only in
     * bindProfile's delayed runnable.
     */
    private void bindViews(View layout) {
        boostTv = (TextView) layout.findViewById(R.id.boostTv);
        boostIv = (ImageView) layout.findViewById(R.id.boostIv);

        boostLayout = (LinearLayout) layout.findViewById(R.id.boost_ll);
        remindLayout = (LinearLayout) layout.findViewById(R.id.remind_ll);
        remindTv = (TextView) layout.findViewById(R.id.remind_tv);
        remindIv = (ImageView) layout.findViewById(R.id.remind_iv);
        // Must come after the remind views are looked up, because it restyles them. profileUrl has
        // already been read in onCreateView, so the button reflects any reminder that is already
        // saved.
        updateRemindButton();

        userImgLayout = layout.findViewById(R.id.user_img_layout);
        userImage = (ImageView) layout.findViewById(R.id.image_view);

        infoLayout = (LinearLayout) layout.findViewById(R.id.info_ll);
        viewPager = (ViewPager) layout.findViewById(R.id.view_pager);
        pagerDots = layout.findViewById(R.id.pager_dots);
        circleIndicator = (UntouchableCircleIndicator) layout.findViewById(R.id.circles);

        shareLayout = (LinearLayout) layout.findViewById(R.id.share_ll);
        scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
        birthdayDateLayout = (LinearLayout) layout.findViewById(R.id.birthday_date_ll);

        userNameTv = (TextView) layout.findViewById(R.id.user_name_tv);
        ageTv = (TextView) layout.findViewById(R.id.age_tv);
        dobTv = (TextView) layout.findViewById(R.id.dob_tv);
        dobTitleTv = (TextView) layout.findViewById(R.id.dob_title_tv);
        birthPlaceTv = (TextView) layout.findViewById(R.id.birth_place_tv);
        aboutTv = (TextView) layout.findViewById(R.id.about_tv);
        beforeFameTv = (TextView) layout.findViewById(R.id.beforefame_tv);
        triviaTv = (TextView) layout.findViewById(R.id.trivia_tv);
        associatedWithTv = (TextView) layout.findViewById(R.id.associatedwith_tv);
        familyLifeTv = (TextView) layout.findViewById(R.id.familylife_tv);

        popularityTv = (TextView) layout.findViewById(R.id.popularity_tv);
        popularityBubble = (LinearLayout) layout.findViewById(R.id.popularity_bubble);
        rankTv = (TextView) layout.findViewById(R.id.rank_tv);
        popularPersonNumberTv = (TextView) layout.findViewById(R.id.popular_person_number_tv);
        popularPersonTextTv = (TextView) layout.findViewById(R.id.popular_person_text_tv);
        birthPlaceLayout = (LinearLayout) layout.findViewById(R.id.birth_place_ll);
        birthSignPopularLayout = (LinearLayout) layout.findViewById(R.id.birth_sign_popular_ll);

        pencilLayout = (LinearLayout) layout.findViewById(R.id.pencil_ll);

        videoViewContainer = layout.findViewById(R.id.video_view_container);
        videoThumb = (ImageView) layout.findViewById(R.id.video_thumb);
        clipLayout = (LinearLayout) layout.findViewById(R.id.clip_layout);
        clipTv = (TextView) layout.findViewById(R.id.clip_tv);

        signTextTv = (TextView) layout.findViewById(R.id.sign_text_tv);
        signCountTv = (TextView) layout.findViewById(R.id.sign_count_tv);

        popularityAdapter = new PopularityAdapter(context);
        popularityBoxes = (GridViewScrollable) layout.findViewById(R.id.popularity_boxes);

        personVideosAdapter = new GridAdapter(context);
        // Only the person-videos adapter sets videoMode, and only the three group adapters set
        // groupMode. The member-of and also-viewed adapters keep their defaults.
        personVideosAdapter.videoMode = true;
        personVideosLayout = (LinearLayout) layout.findViewById(R.id.person_videos_ll);
        personVideosTv = (TextView) layout.findViewById(R.id.person_videos_tv);
        personVideosGrid = (GridViewScrollable) layout.findViewById(R.id.person_videos_gv);

        groupsOfGroupsAdapter = new GridAdapter(context);
        groupsOfGroupsAdapter.groupMode = true;
        groupsOfGroupsLayout = (LinearLayout) layout.findViewById(R.id.groups_of_groups_ll);
        groupsOfGroupsTv = (TextView) layout.findViewById(R.id.groups_of_groups_tv);
        groupsOfGroupsGrid = (GridViewScrollable) layout.findViewById(R.id.groups_of_groups_gv);

        groupsOfGroups2Adapter = new GridAdapter(context);
        groupsOfGroups2Adapter.groupMode = true;
        groupsOfGroups2Layout = (LinearLayout) layout.findViewById(R.id.groups_of_groups2_ll);
        groupsOfGroups2Tv = (TextView) layout.findViewById(R.id.groups_of_groups2_tv);
        groupsOfGroups2Grid = (GridViewScrollable) layout.findViewById(R.id.groups_of_groups2_gv);

        groupsOfGroups3Adapter = new GridAdapter(context);
        groupsOfGroups3Adapter.groupMode = true;
        groupsOfGroups3Layout = (LinearLayout) layout.findViewById(R.id.groups_of_groups3_ll);
        groupsOfGroups3Tv = (TextView) layout.findViewById(R.id.groups_of_groups3_tv);
        groupsOfGroups3Grid = (GridViewScrollable) layout.findViewById(R.id.groups_of_groups3_gv);

        memberOfAdapter = new GridAdapter(context);
        memberOfLayout = (LinearLayout) layout.findViewById(R.id.member_of_ll);
        memberOfTv = (TextView) layout.findViewById(R.id.member_of_tv);
        memberOfGrid = (GridViewScrollable) layout.findViewById(R.id.member_of_gv);

        popularFriendsAdapter = new GridAdapter(context);
        popularFriendsLayout = (LinearLayout) layout.findViewById(R.id.popular_friends_ll);
        popularFriendsGrid = (GridViewScrollable) layout.findViewById(R.id.popular_friends_gv);
        popularFriendsTv = (TextView) layout.findViewById(R.id.popular_friends_tv);

        TextStyler.styleHeadline(userNameTv, ageTv, popularPersonNumberTv);
        TextStyler.styleBody(dobTv, birthPlaceTv, aboutTv, beforeFameTv, triviaTv, familyLifeTv
                , associatedWithTv, popularPersonTextTv, signTextTv, popularityTv, popularFriendsTv
                , memberOfTv, personVideosTv, groupsOfGroupsTv, groupsOfGroups2Tv, groupsOfGroups3Tv);
        TextStyler.styleTitle(layout.findViewById(R.id.about_title_tv), layout.findViewById(R.id.beforefame_title_tv)
                , layout.findViewById(R.id.trivia_title_tv), layout.findViewById(R.id.familylife_title_tv)
                , layout.findViewById(R.id.associatedwith_title_tv)
                , signCountTv, layout.findViewById(R.id.dob_title_tv)
                , layout.findViewById(R.id.place_title_tv));

        // The loading spinner gets an indeterminate drawable tinted with the theme color of the
        // host activity.
        ProgressBar pb = layout.findViewById(R.id.loading_pb);

        pb.setIndeterminateDrawable(
                new LoadingDrawable.Builder(getActivity())
                        .color(ThemeColors.get(getActivity()))
                        .build());

        // All of these views share one listener, and onClick tells them apart by view id.
        remindLayout.setOnClickListener(this);
        boostLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        userImage.setOnClickListener(this);
        pencilLayout.setOnClickListener(this);
        birthdayDateLayout.setOnClickListener(this);
        birthPlaceLayout.setOnClickListener(this);
        birthSignPopularLayout.setOnClickListener(this);
    }

    /**
     * Signs up a new, empty User. The outcome comes back through onUserParsed or onSignupFailed.
     */
    private void showOnboarding() {
        User user = new User();

        SignupTask task = new SignupTask();
        task.listener = this;

        task.signUp(user, context);
    }

    /**
     * Without a URL no loader is started, so neither onProfileLoaded nor onProfileNotFound will
     * ever be called.
     */
    private void loadProfile() {
        if (profileUrl == null) {
            return;
        }
        ProfileLoader task = new ProfileLoader();
        task.listener = this;
        task.load(profileUrl);
    }


    /**
     * Passes the profile's image source text and link to the dialog, which is shown with the
     * activity's fragment manager under the tag "ImageSourceDialog".
     */
    private void showImageSourceDialog(Profile profile) {
        ImageSourceDialog imageSourceDialog = new ImageSourceDialog();
        imageSourceDialog.sourceText = profile.imageSourceText;
        imageSourceDialog.sourceLink = profile.imageSourceLink;
        imageSourceDialog.M2(MainActivity.instance.getSupportFragmentManager(), "ImageSourceDialog");
    }

    /**
     * Each grid maps the tapped position to an item in the matching profile list, and each
     * listener returns early if the fragment is detached. The grids only get adapters once
     * bindProfile runs, which happens after profile is set.
     */
    private void setUpGridClickListeners() {
        popularityBoxes.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent
                            , View view, int position, long id) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Indexes the same list that bindProfile hands to popularityAdapter, so a
                        // grid position lines up with the list entry.
                        SearchParams params = SearchParams.from(
                                profile.popularity.get(position));
                        ((MainActivity) getActivity())
                                .navigator.open(params, true);
                    }
                });

        personVideosGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent
                            , View view, int position, long id) {
                        if (getActivity() == null) {
                            return;
                        }
                        SearchParams params = new SearchParams();
                        // When there are more than three videos, position 2 opens the person's
                        // video list by slug instead of a single video. With videoCount 5, the
                        // third cell opens people_videos_page. With videoCount 3, the third cell
                        // opens videos.get(2).
                        if (profile.videoCount > 3 && position == 2) {
                            params.page = "people_videos_page";
                            params.value = profile.slug;
                        } else {
                            params.page = "video";
                            params.value = profile.videos.get(position).id;
                        }

                        ((MainActivity) getActivity())
                                .navigator.open(params, true);
                    }
                });

        groupsOfGroupsGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent
                            , View view, int position, long id) {
                        if (getActivity() == null) {
                            return;
                        }
                        SearchParams params = new SearchParams();
                        // Position 3 opens a "group_by_member" search built from groupsId and the
                        // slug. Any other position uses that group entry's own searchParams.
                        if (position == 3) {
                            params.page = "group_by_member";
                            params.groupId = profile.groupsId;
                            params.value = profile.slug;
                        } else {
                            params = profile.groups.get(position).searchParams;
                        }
                        ((MainActivity) getActivity())
                                .navigator.open(params, true);
                    }
                });

        groupsOfGroups2Grid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent
                            , View view, int position, long id) {
                        if (getActivity() == null) {
                            return;
                        }
                        SearchParams params = new SearchParams();
                        // Same layout as the first group grid, but the fourth cell uses groups2Id.
                        if (position == 3) {
                            params.page = "group_by_member";
                            params.groupId = profile.groups2Id;
                            params.value = profile.slug;
                        } else {
                            params = profile.groups2.get(position).searchParams;
                        }
                        ((MainActivity) getActivity())
                                .navigator.open(params, true);
                    }
                });

        groupsOfGroups3Grid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent
                            , View view, int position, long id) {
                        if (getActivity() == null) {
                            return;
                        }
                        SearchParams params = new SearchParams();
                        // Same layout again, but the fourth cell uses groups3Id.
                        if (position == 3) {
                            params.page = "group_by_member";
                            params.groupId = profile.groups3Id;
                            params.value = profile.slug;
                        } else {
                            params = profile.groups3.get(position).searchParams;
                        }
                        ((MainActivity) getActivity())
                                .navigator.open(params, true);
                    }
                });

        memberOfGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent
                            , View view, int position, long id) {
                        if (getActivity() == null) {
                            return;
                        }
                        SearchParams params = profile
                                .memberOf.get(position).searchParams;
                        ((MainActivity) getActivity())
                                .navigator.open(params, true);
                    }
                });

        popularFriendsGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent
                            , View view, int position, long id) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Also-viewed entries open by their url through openProfile, not through
                        // the SearchParams route.
                        String keyword = profile.alsoViewed
                                .get(position).url;
                        ((MainActivity) getActivity())
                                .navigator.openProfile(keyword);
                    }
                });
    }

    /**
     * Called only from onProfileLoaded, after the field has been set to the same object, so the
     * parameter and this.profile refer to one profile. Text, images and section visibility are set
     * directly, while grid adapters are attached after a short delay.
     */
    private void bindProfile(final Profile profile) {
        images = profile.images;

        // With no images, the whole image area and the dots are hidden.
        if (images == null || images.size() == 0) {
            userImgLayout.setVisibility(View.GONE);
            pagerDots.setVisibility(View.GONE);
        } else {
            Log.d("", "we have " + images.size() + " images");
            firstImageUrl = profile.getImageUrl(0);

            // A single image goes into the plain image view with a placeholder, and the pager and
            // dots are hidden.
            if (images.size() == 1) {
                viewPager.setVisibility(View.GONE);
                pagerDots.setVisibility(View.GONE);
                Picasso.get()
                    .load(firstImageUrl)
                    .placeholder(R.drawable.default_img)
                    .into(userImage);
            } else {
                userImage.setVisibility(View.GONE);

                PagerAdapter pagerAdapter = new ImagePagerAdapter(getActivity(), profile);
                viewPager.setAdapter(pagerAdapter);
                // Only the scroll-state callback does any work; the page-scrolled and
                // page-selected callbacks are left empty.
                viewPager.c(new ViewPager.j_2() {
                    @Override
                    public void onPageScrolled(int position
                            , float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            // jump from the padding pages at either end back into the real pages
                            int currentPosition = viewPager.getCurrentItem();
                            // One padding page sits at each end, so the last real page is count
                            // minus 2. With an adapter count of 5 the real pages are 1 to 3.
                            // Stopping on page 0 jumps to 3, and stopping on page 4 jumps to 1,
                            // both without animation.
                            int lastReal = viewPager.getAdapter().getCount() - 2;
                            if (currentPosition == 0) {
                                viewPager.setCurrentItem(lastReal, false);
                            } else if (currentPosition > lastReal) {
                                viewPager.setCurrentItem(1, false);
                            }
                            // Maps real pager pages 1 to 3 onto dot indexes 0 to 2.
                            int posCircles = viewPager.getCurrentItem() - 1;
                            circleIndicator.setCurrentItem(posCircles);
                        }
                    }
                });
                // Starts on the first real page, skipping the leading padding page.
                viewPager.setCurrentItem(1, false);

                // a separate pager without padding pages drives the dot indicator
                ViewPager tempVP = new ViewPager(getActivity());
                // tempVP is created only to back the indicator and is not added to any layout
                // here. The dots are moved by the setCurrentItem call in the idle handler above.
                IndicatorPagerAdapter tempPageAdapter = new IndicatorPagerAdapter(getActivity(), profile);
                tempVP.setAdapter(tempPageAdapter);
                circleIndicator.setViewPager(tempVP);
            }
        }

        // Hidden by default. The info button appears only when the image source is "wikimedia
        // commons" (case ignored), and tapping it opens the source dialog.
        infoLayout.setVisibility(View.GONE);
        if (profile.imageSource != null && profile.imageSource.equalsIgnoreCase("wikimedia commons")) {
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageSourceDialog(profile);
                }
            });
        }

        // userNameTv shows the profession, not the name. profession must be non-null here, since
        // equalsIgnoreCase is called on it. A profession of "Other" hides the line.
        if (profile.profession.equalsIgnoreCase("Other")) {
            userNameTv.setVisibility(View.GONE);
        } else {
            userNameTv.setText(profile.profession);
        }

        // The first matching case wins. A disappeared person shows the disappearance date and age.
        // A living person with known age and year shows the age followed by " old". An unknown age
        // shows ageText. An unknown year hides the field but keeps its space. A deceased person
        // with known age and year matches no case, so the text keeps its layout value.
        if (profile.disappeared) {
            String disappearedText = "Disappeared: " + profile.disappearedDate + " (age " + profile.disappearedAge + ")";
            ageTv.setText(disappearedText);
        } else if (profile.ageKnown && !profile.yearUnknown && !profile.deceased) {
            ageTv.setText(profile.age + " old");
        } else if (!profile.ageKnown) {
            ageTv.setText(profile.ageText);
        } else if (profile.yearUnknown) {
            ageTv.setVisibility(View.INVISIBLE);
        }

        fullName = profile.name;

        // Both parts unknown clears the title and the value. An unknown year shows "monthName
        // day", and an unknown date shows only the year. Otherwise the format is "monthName day,
        // year".
        if (profile.dateUnknown && profile.yearUnknown) {
            dobTitleTv.setText("");
            dobTv.setText("");
        } else if (profile.yearUnknown) {
            dobTv.setText(profile.monthName + " " +
                    profile.day);
        } else if (profile.dateUnknown) {
            dobTv.setText(profile.year);
        } else {
            dobTv.setText(profile.monthName + " " +
                    profile.day + ", " +
                    profile.year);
        }
        birthPlaceTv.setText(profile.birthPlace);

        // With an unknown date both sign views are cleared. Otherwise only the sign text is set,
        // and signCountTv keeps its layout text.
        if (profile.dateUnknown) {
            signCountTv.setText("");
            signTextTv.setText("");
        } else signTextTv.setText(profile.sign);
        // INVISIBLE rather than GONE, so the button row keeps its layout while the remind button
        // cannot be used.
        if (profile.deceased) remindLayout.setVisibility(View.INVISIBLE);

        // Each section gets both its plain text and its HTML form, and TextHelper chooses what the
        // view shows.
        TextHelper.setSectionText(this.profile.about, this.profile.aboutHtml, aboutTv);
        TextHelper.setSectionText(this.profile.beforeFame, this.profile.beforeFameHtml, beforeFameTv);
        TextHelper.setSectionText(this.profile.trivia, this.profile.triviaHtml, triviaTv);
        TextHelper.setSectionText(this.profile.associatedWith, this.profile.associatedWithHtml, associatedWithTv);
        TextHelper.setSectionText(this.profile.familyLife, this.profile.familyLifeHtml, familyLifeTv);

        if (!profile.hasVideo) {
            videoViewContainer.setVisibility(View.GONE);
        } else {
            videoViewContainer.setVisibility(View.VISIBLE);
            // The container still shows and still opens the video when there is no thumbnail URL;
            // only the image load is skipped.
            if (profile.videoThumbUrl != null) {
                Log.d("", "loading video thumb url " + profile.videoThumbUrl);
                Picasso.get()
                    .load(profile.videoThumbUrl)
                    .into(videoThumb);
            }
            videoViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideo();
                }
            });

            if (profile.hasClip) {
                clipLayout.setVisibility(View.VISIBLE);
                clipTv.setText(profile.clipText);
            } else {
                clipLayout.setVisibility(View.GONE);
            }
        }

        popularityTv.setText("POPULARITY");
        // The rank bubble is shown only for ranks above 3. Rank 4 shows "4", and ranks 1 to 3 hide
        // the bubble. Tapping it opens the trending landing page.
        if (profile.rank > 3) {
            popularityBubble.setVisibility(View.VISIBLE);
            rankTv.setText(profile.rank + "");
            popularityBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchParams searchParams = new SearchParams();
                    searchParams.page = "trending_landing";
                    MainActivity.instance.navigator.open(searchParams, true);
                }
            });
        } else {
            popularityBubble.setVisibility(View.GONE);
        }
        popularityAdapter.setItems(profile.popularity);

        // Counts the sections that are shown among videos, the three group sets and member-of. The
        // also-viewed section appears only when fewer than 3 are shown. With videos plus groupsId
        // and groups2Id set, the count is 3, member-of is hidden, and also-viewed is hidden too.
        // With only groupsId set and no videos, the count is 1 and also-viewed is shown.
        int numPopularSections = 0;
        // The videos section needs hasVideos and also requires groups3Id to be null, so a third
        // group set replaces it.
        if (profile.hasVideos && profile.groups3Id == null) {
            personVideosAdapter.setItems(profile.videos);
            personVideosTv.setText(this.profile.name.toUpperCase() + " VIDEOS");
            personVideosLayout.setVisibility(View.VISIBLE);
            numPopularSections++;
        } else personVideosLayout.setVisibility(View.GONE);

        if (profile.groupsId != null) {
            groupsOfGroupsAdapter.setItems(profile.groups);
            groupsOfGroupsTv.setText(profile.groupsTitle);
            groupsOfGroupsLayout.setVisibility(View.VISIBLE);
            numPopularSections++;
        } else groupsOfGroupsLayout.setVisibility(View.GONE);

        if (profile.groups2Id != null) {
            groupsOfGroups2Adapter.setItems(profile.groups2);
            groupsOfGroups2Tv.setText(profile.groups2Title);
            groupsOfGroups2Layout.setVisibility(View.VISIBLE);
            numPopularSections++;
        } else groupsOfGroups2Layout.setVisibility(View.GONE);

        if (profile.groups3Id != null) {
            groupsOfGroups3Adapter.setItems(profile.groups3);
            groupsOfGroups3Tv.setText(profile.groups3Title);
            groupsOfGroups3Layout.setVisibility(View.VISIBLE);
            numPopularSections++;
        } else groupsOfGroups3Layout.setVisibility(View.GONE);

        // Member-of is shown exactly when groupsId is null, so it and the first group section
        // never appear together.
        if (profile.groupsId == null) {
            memberOfAdapter.setItems(profile.memberOf);
            memberOfTv.setText(this.fullName + " IS A MEMBER OF");
            memberOfLayout.setVisibility(View.VISIBLE);
            numPopularSections++;
        } else memberOfLayout.setVisibility(View.GONE);

        if (numPopularSections < 3) {
            popularFriendsAdapter.setPeople(profile.alsoViewed);
            popularFriendsTv.setText(this.fullName + " FANS ALSO VIEWED");
            popularFriendsLayout.setVisibility(View.VISIBLE);

            // For the "Criminal" profession the title is replaced after being set, so the name is
            // left out.
            if (profile.profession.equalsIgnoreCase("Criminal")) {
                popularFriendsTv.setText("PEOPLE ALSO VIEWED");
            }
        } else popularFriendsLayout.setVisibility(View.GONE);


        // Posted to the scroll view 10 ms later, adapters are attached only to sections left
        // visible, so hidden grids stay empty. The page then scrolls to the top.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popularityBoxes
                        .setAdapter(popularityAdapter);

                if (personVideosLayout.getVisibility() == View.VISIBLE) {
                    personVideosGrid
                            .setAdapter(personVideosAdapter);
                }
                if (groupsOfGroupsLayout.getVisibility() == View.VISIBLE) {
                    groupsOfGroupsGrid
                            .setAdapter(groupsOfGroupsAdapter);
                }
                if (groupsOfGroups2Layout.getVisibility() == View.VISIBLE) {
                    groupsOfGroups2Grid
                            .setAdapter(groupsOfGroups2Adapter);
                }

                if (groupsOfGroups3Layout.getVisibility() == View.VISIBLE) {

                    groupsOfGroups3Grid.setAdapter(groupsOfGroups3Adapter);
                }

                if (memberOfLayout.getVisibility() == View.VISIBLE) {
                    memberOfGrid
                            .setAdapter(memberOfAdapter);
                }

                if (popularFriendsLayout.getVisibility() == View.VISIBLE) {
                    popularFriendsGrid
                            .setAdapter(popularFriendsAdapter);
                }

                scrollView.smoothScrollTo(0, 0);
            }
        }, 10);
    }

    /**
     * Reached only through onClick, so a profile has loaded. It passes the name and URL to the
     * navigator's editor.
     */
    private void openEditor() {
        Log.d("", "tapped the pencil");

        ((MainActivity) getActivity())
                .navigator.openEditor(fullName, profileUrl);
    }

    /**
     * Hooked only when hasVideo is true. It opens the "video" page for the profile's videoId.
     */
    private void openVideo() {
        SearchParams searchParams = new SearchParams();
        searchParams.page = "video";
        searchParams.value = profile.videoId;

        ((MainActivity) getActivity())
                .navigator.open(searchParams, true);
    }

    /**
     * Styling follows whether a reminder is saved for profileUrl. When set, the border is pink,
     * the text white and the icon filter cleared. When not set, the border is black, the text
     * black and the icon gets a multiply color filter. Runs at bind time and after each toggle.
     */
    private void updateRemindButton() {
        Log.d("", "updateRemindButton");
        if (CysaLinApplication.getInstance().reminders.isReminderSet(profileUrl)) {
            remindLayout.setBackgroundResource(R.drawable.pink_border_et);
            remindTv.setTextColor(getResources().getColor(R.color.white));
            remindIv.clearColorFilter();
        } else {
            remindLayout.setBackgroundResource(R.drawable.black_border_et);
            remindTv.setTextColor(getResources().getColor(R.color.black));
            remindIv.setColorFilter(-1830002, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Signup was started by canProceedWithAction. The new user is saved, reminders are refreshed,
     * and toggleReminder runs again so the original tap completes now that the login check passes.
     */
    @Override
    public void onUserParsed(User user) {
        Log.d("Onboarding", "user parsed: " + user);
        CysaLinApplication.getInstance().session.saveUser(context, user);
        CysaLinApplication.getInstance().reminders.refresh();
        toggleReminder();
    }

    @Override
    public void onSignupFailed(String errorMessage) {
        // A null error message falls back to a fixed text before the toast.
        if (errorMessage == null) {
            errorMessage = "Could not sign up, try again later";
        }
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns silently if the fragment is detached. The profile is stored before the name check,
     * so even a nameless profile enables onClick. That profile is not bound, and the scroll view
     * stays INVISIBLE.
     */
    @Override
    public void onProfileLoaded(Profile profile) {
        if (getActivity() == null) {
            return;
        }
        this.profile = profile;
        scrollView.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(this.profile.name)) {
            return;
        }
        upperName = this.profile.name.toUpperCase();
        MainActivity.instance.setToolbar(false, upperName);
        bindProfile(this.profile);
        // The page stays hidden while it jumps to the top 10 ms later, and becomes visible 100 ms
        // after that.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        }, 10);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        bindViews(v);
        loadProfile();
        setUpGridClickListeners();
        new Analytics().logScreen("app_profile_view");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle b) {

        View layout = inflater.inflate(R.layout.profile_view_fragment, null);

        context = getActivity();
        profileUrl = R().getString("ProfileUrl");

        return layout;
    }

    // scroll to the top of the profile page
    public void scrollToTop() {
        // Needs the view to have been created, since scrollView is assigned in bindViews.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Shows an alert with an empty heading and the "record not found" string. Its button makes the
     * navigator go back.
     */
    void showNotFoundMessage() {
        if (getActivity() == null) {
            return;
        }
        String heading = "";
        String message = scrollView.getResources().getString(R.string.Record_not_found);
        Alerts.show(context, heading, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity())
                        .navigator.goBack(getActivity());
            }
        });
    }

    /**
     * Removing a saved reminder needs no checks. Adding one must pass canProceedWithAction, and
     * when that fails the method returns before restyling the button. New reminders are stored
     * with the type "person".
     */
    public void toggleReminder() {
        if (CysaLinApplication.getInstance().reminders.isReminderSet(profileUrl)) {
            CysaLinApplication.getInstance().reminders.removeReminder(profileUrl);
        } else {
            if (!canProceedWithAction()) {
                return;
            }
            CysaLinApplication.getInstance()
                    .reminders.addReminder(profileUrl, "person");
        }
        updateRemindButton();
    }

    //
    // UI CLICK HANDLING
    //
    @Override
    public void onClick(View v) {
        // Taps are dropped when H0() returns false, and also until a profile has loaded.
        if (!H0()) {
            return;
        }
        if (profile == null) {
            return;
        }

        // Stays null for actions handled inside the switch. Only the cases that fill it in lead to
        // navigation at the end.
        SearchParams searchParams = null;
        switch (v.getId()) {
            case R.id.remind_ll:
                Log.d("", "toggle reminder");
                toggleReminder();
                break;

            case R.id.share_ll:
            case R.id.share_ll2:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, profile.name);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://www.celebprofiles.example/people/"
                        + profile.slug);
                startActivity(Intent.createChooser(shareIntent,
                        "Share " + profile.name));
                break;

            case R.id.boost_ll:
                // After a successful boost, further boost taps do nothing.
                if (boosted) {
                    return;
                }

                boostProfile();
                break;

            // Returning here has the same effect as a break, since searchParams is still null.
            case R.id.pencil_ll:
                openEditor();
                return;

            case R.id.birthday_date_ll:
                // Nothing opens when both the date and the year are unknown. An unknown year
                // searches by month and day, and an unknown date searches by year. A full date
                // opens "dateborn" with all three parts.
                if (profile.dateUnknown && profile.yearUnknown) {
                    return;
                }

                searchParams = new SearchParams();
                if (profile.yearUnknown) {
                    searchParams.page = "date";
                    searchParams.month = profile.month;
                    searchParams.day = profile.day;
                } else if (profile.dateUnknown) {
                    searchParams.page = "year";
                    searchParams.value = profile.year;
                } else {
                    searchParams.page = "dateborn";
                    searchParams.month = profile.month;
                    searchParams.day = profile.day;
                    searchParams.year = profile.year;
                }
                break;

            case R.id.birth_place_ll:
                searchParams = new SearchParams();
                // The city search uses the full birthPlace text as its value and city. The state
                // is added when it is present and not the "no-state" marker; otherwise the country
                // is used. With no city, the search falls back to a usable state, then to country.
                searchParams.value = profile.birthPlace;
                if (profile.city != null) {
                    searchParams.page = "city";
                    searchParams.city = searchParams.value;

                    if (profile.state != null
                            && !profile.state.isEmpty()
                            && !profile.state.equals("no-state")) {
                        searchParams.state = profile.state;
                    } else if (profile.country != null) {
                        searchParams.country = profile.country;
                    }
                } else if (profile.state != null
                        && !profile.state.isEmpty()
                        && !profile.state.equals("no-state")) {
                    searchParams.page = "state";
                    searchParams.value = profile.state;
                } else if (profile.country != null) {
                    searchParams.page = "country";
                    searchParams.value = profile.country;
                }
                break;

            case R.id.birth_sign_popular_ll:
                // A missing or empty sign makes the tap do nothing.
                if (profile.sign == null || profile.sign.isEmpty()) {
                    return;
                }

                searchParams = new SearchParams();
                searchParams.page = "astrology";
                searchParams.value = profile.sign;
                break;
        }

        if (searchParams != null) {
            ((MainActivity) getActivity())
                    .navigator.open(searchParams, true);
        }
    }

    /**
     * The alert's button does nothing beyond closing it. boosted stays false, so the user can tap
     * boost again.
     */
    @Override
    public void onBoostFailed() {
        if (getActivity() == null) {
            return;
        }

        String heading = "";
        String message = "Couldn't boost";
        Alerts.show(context, heading, message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * The boost button is restyled to pink with white text and a white star, and boosted is set so
     * later taps are ignored.
     */
    @Override
    public void onBoosted() {
        if (getActivity() == null) {
            return;
        }
        boostLayout.setBackgroundResource(R.drawable.pink_border_et);
        boostTv.setTextColor(getResources().getColor(R.color.white));
        boostIv.setImageResource(R.drawable.white_star);
        boostTv.setText("Boost");
        boosted = true;
    }

    @Override
    public void onProfileNotFound() {
        // Delegates to showNotFoundMessage, which does nothing if the fragment is detached.
        showNotFoundMessage();
    }
}
