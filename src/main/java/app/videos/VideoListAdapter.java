/*
 * Feeds a RecyclerView of videos in one of two layouts. With no category set, it shows the shared
 * videos list as full-width thumbnails followed by one footer row of two navigation buttons. Once
 * setCategory is called, it shows a category page instead: an info card, an optional question
 * block, a title row, the category's own videos and the footer. getItemCount, getItemViewType and
 * onBindViewHolder all work out positions from the same relatedCount, so they must change
 * together. The public string and flag fields are filled in by the owner and only decide which
 * buttons and labels bindFooterButtons puts in the footer.
 */
package app.videos;

import app.ui.MapLookup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.birthdays.list.GroupDetailAdapter;
import app.model.BrowseItem;
import app.model.QuestionItem;
import app.model.VideoCategory;
import app.model.VideoItem;

import com.cysalin.MainActivity;
import com.cysalin.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Extends the raw Adapter type, so onBindViewHolder casts each holder to the class that
 * onCreateViewHolder built for its view type; the two switches must stay in step.
 */
public class VideoListAdapter extends RecyclerView.Adapter{

    /**
     * Screen width in pixels, read once in the constructor; every thumbnail, info card and section
     * row is sized to it.
     */
    int itemWidth;
    /**
     * Thumbnail height for a 16:9 frame of itemWidth.
     */
    int itemHeight;
    /**
     * When non-null, every position calculation switches to the category layout, and the videos
     * list is no longer read for counting or binding.
     */
    private VideoCategory category;
    /**
     * Height in pixels of section rows, converted from the section_height integer resource taken
     * as dp.
     */
    private int headerHeight;

    /**
     * List-mode data, held by reference, so the owner can append to the same list and call
     * setVideos again to refresh. It is null until setVideos, which makes getItemCount return 0.
     */
    private ArrayList videos;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Footer selectors for list mode: bindFooterButtons checks genre, url, type and recent in that
     * order, and the first one set wins.
     */
    public String genre;
    public String url;
    public String type;
    /**
     * bindFooterButtons overwrites this with a plural of type when it is null.
     */
    public String label;
    /**
     * Screen title, upper-cased by the owner; the url and type footer branches build button text
     * from it, so it must be set before a footer row binds in those modes.
     */
    public String title;
    public boolean showingPopular;
    public boolean recent;
    /**
     * Rows taken by the question block: the questions plus one heading, or 0 when there are no
     * questions. Only setCategory sets it.
     */
    int relatedCount = 0;

    /**
     * The context must be an Activity, because of the cast below. Sizes come from the display at
     * construction and are not recomputed afterwards.
     */
    public VideoListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = ((Activity) context).getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        itemWidth = size.x;
        // Integer division truncates: a 1080 px wide screen gives 1080*9/16 = 607 px.
        itemHeight = (itemWidth * 9) / 16;
        headerHeight = MapLookup.dpToPx(MainActivity.instance, context.getResources().getInteger(R.integer.section_height));
    }

    /**
     * In list mode the footer is the one extra row after the last video, at index videos.size();
     * for 4 videos that is position 4. In category mode it reports false for every position. List
     * mode needs videos to be non-null here.
     */
    public boolean isFooterPosition(int position) {
        if (category != null) {
            return false;
        } else {
            return position == videos.size();
        }
    }

    /**
     * True only for the question rows themselves, positions 2 through relatedCount, since position
     * 1 is the heading. With 3 questions relatedCount is 4, so positions 2, 3 and 4 match.
     */
    public boolean isRelatedPosition(int position) {
        if (category == null || category.questions == null) {
            return false;
        }
        return position > 1 && position <= relatedCount;
    }

    /**
     * The category must be non-null, since its questions are read straight away.
     */
    public void setCategory(VideoCategory category) {
        this.category = category;
        // relatedCount counts the questions plus their heading row. When questions is null it is
        // 0, whatever an earlier category set.
        relatedCount = 0;
        if (this.category.questions != null) {
            relatedCount = category.questions.size() + 1;
        }
        // Refreshes every row because the whole position layout moves with relatedCount.
        notifyDataSetChanged();
    }

    /**
     * Passing null throws at the log call.
     */
    public void setVideos(ArrayList videos) {
        this.videos = videos;
        Log.d("VIDEOS", "setList: "+this.videos.size());
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions at or past the end, such as the list-mode footer, so click
     * handlers can ignore them. It reads only the list-mode data, never the category's videos.
     */
    public VideoItem getVideo(int position) {
        VideoItem video = null;
        if (position >= videos.size()) {
            return video;
        }
        video = (VideoItem) videos.get(position);
        return video;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (category != null) {
            // Category rows are info, title and footer (3), the question block, and one row per
            // video. For 2 questions and 3 videos that is 3 + 3 + 3 = 9.
            count = 3 + relatedCount + category.videos.size();
            return count;
        }
        // Nothing is shown, not even the footer, until a list arrives.
        if (videos == null) { return count; }
        Log.d("VIDEOS", "get item count: "+videos.size());
        // One extra row for the footer.
        count = videos.size() + 1;
        return count;
    }

    // View types: 0 thumbnail, 1 info, 2 title, 3 footer links, 4 section, 5 question
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Category layout with 2 questions and 3 videos: 0 info, 1 question heading, 2-3
        // questions, 4 title, 5-7 videos, 8 footer. Without questions: 0 info, 1 title, videos
        // from 2, and the footer at 2 + video count.
        if (category != null) {
            if (position == 0) {
                return 1;
            }
            if (category.questions == null) {
                if (position == 1) {
                    return 2;
                }
                if (position == 2 + category.videos.size()) {
                    return 3;
                }
            } else {
                int lastQuestionIndex = relatedCount;
                int videosTitleIndex = relatedCount + 1;
                int footerIndex = relatedCount + 2 + category.videos.size();
                // Position 0 was handled above, so this covers the heading at 1 and every question
                // up to relatedCount.
                if (position <= lastQuestionIndex) {
                    return 5;
                }
                if (position == videosTitleIndex) {
                    return 2;
                }
                if (position == footerIndex) {
                    return 3;
                }
            }
            // Any other category position is a video.
            return 0;
        }
        // List mode: every row before the footer is a thumbnail.
        if (isFooterPosition(position)) {
            return 3;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
        // Dispatches on the type getItemViewType gave the holder instead of working it out again
        // from position.
        int viewType = holder.getItemViewType();
        // Title rows keep whatever text their layout has; nothing is bound.
        if (viewType == 2) {
            return;
        }
        if (viewType == 5) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Question rows start right after the info card at 0 and the heading at 1, so question
            // i sits at position i + 2.
            int firstQuestionIndex = 2;
            int questionsHeaderIndex = firstQuestionIndex - 1;
            if (position == questionsHeaderIndex) {
                headerHolder.titleText.setText("Questions");
                // The heading row hides its divider, and each question row shows one.
                headerHolder.divider.setVisibility(View.GONE);
            } else {
                // category.questions is non-null here, because getItemViewType returns type 5 only
                // when it is set.
                QuestionItem item = (QuestionItem)category.questions.get(position - firstQuestionIndex);

                headerHolder.titleText.setText("\u2022 " + item.text);
                headerHolder.divider.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (viewType == 1) {
            InfoViewHolder infoHolder = (InfoViewHolder) holder;
            // Forces the card to the full screen width.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoHolder.card.setLayoutParams(p);
            if (category.published) {
                infoHolder.firstLabel.setText("PUBLISHED");
            } else {
                infoHolder.firstLabel.setText("FILMED");
            }
            infoHolder.firstValue.setText(category.date);
            infoHolder.secondLabel.setText("RUN TIME");
            infoHolder.secondValue.setText(category.runTime);

            // Totals of 1000 or more take the third row; at 999 views the row shows TYPE and
            // typeText instead.
            if (category.viewCount >= 1000) {
                infoHolder.thirdLabel.setText("TOTAL VIEWS");
                infoHolder.thirdValue.setText(category.viewCountText);
            } else {
                infoHolder.thirdLabel.setText("TYPE");
                infoHolder.thirdValue.setText(category.typeText);
            }

            return;
        }
        if (viewType == 3) {
            ButtonsViewHolder buttonsHolder = (ButtonsViewHolder) holder;
            bindFooterButtons(buttonsHolder);
            return;
        }
        // Section rows get the title_left colour, the full screen width and headerHeight.
        if (viewType == 4) {
            GroupDetailAdapter.SectionHolder sectionHolder = (GroupDetailAdapter.SectionHolder)holder;
            sectionHolder.container.setBackgroundColor(context.getResources().getColor(R.color.title_left));
            RelativeLayout.LayoutParams sectionLayout = new RelativeLayout.LayoutParams(itemWidth, headerHeight);
            sectionHolder.container.setLayoutParams(sectionLayout);
            return;
        }
        VideoItem video = null;
        // In category mode, video rows start after the info card, the question block and the title
        // row: with relatedCount 3, position 5 maps to video 0.
        int videoIndex = position;
        if (category != null) {
            videoIndex -= 2;
            videoIndex -= relatedCount;
        }
        // Only positions that map to a real video reach this point, as video is dereferenced
        // below.
        if (category != null) {
            video = (VideoItem) category.videos.get(videoIndex);
        } else {
            video = getVideo(videoIndex);
        }
        ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;

        // Sizes the image to the 16:9 box before loading, so the row has its final height while
        // the image is fetched.
        ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(itemWidth, itemHeight);
        thumbHolder.thumbnail.setLayoutParams(p);
        Log.d("VIDEOS", "will show thumb "+video.thumbnail);
        // Picasso loads the thumbnail URL asynchronously into the image view.
        Picasso.get()
                .load(video.thumbnail)
                .into(thumbHolder.thumbnail);
        // Footage videos show the overlay with the video's title in its text view. Other videos
        // hide it with INVISIBLE, which keeps its layout space.
        if (video.footage) {
            thumbHolder.overlay.setVisibility(View.VISIBLE);
            thumbHolder.durationText.setText(video.title);
        } else {
            thumbHolder.overlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The owner must set this before rows are created, because it is attached when holders are
     * made. Only thumbnail, info and question rows receive it.
     */
    public View.OnClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p , int itemType) {
        RecyclerView.ViewHolder holder;
        View v;
        // Each case inflates the layout whose ids the matching holder looks up, so layouts and
        // holders must stay paired.
        switch (itemType) {
            case 0:
                v = inflater.inflate(R.layout.altlist_item_profile_video_thumb, p, false);
                v.setOnClickListener(itemClickListener);
                holder = new ThumbViewHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.altlist_item_video_info, p, false);
                v.setOnClickListener(itemClickListener);
                holder = new InfoViewHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.altlist_item_title, p, false);
                holder = new TitleViewHolder(v);
                break;
            case 3:
                v = inflater.inflate(R.layout.altlist_item_video_bottom_links, p, false);
                holder = new ButtonsViewHolder(v);
                break;
            case 4:
                v = inflater.inflate(R.layout.altlist_item_section, p, false);
                holder = new GroupDetailAdapter.SectionHolder(v);
                break;
            case 5:
                v = inflater.inflate(R.layout.altlist_item_video_question, p, false);
                v.setOnClickListener(itemClickListener);
                holder = new HeaderViewHolder(v);
                break;
            default:
                holder = new ThumbViewHolder(null);
                break;
        }
        return holder;
    }

    /**
     * Fills the two footer buttons. A category, when set, decides everything; otherwise the
     * list-mode fields are tried in the order genre, url, type, recent, with a fixed
     * celebrity/performances pair as the last fallback. Each listener reads the fields when
     * clicked, not when bound.
     */
    private void bindFooterButtons(ButtonsViewHolder holder) {
        if (category != null) {
            String label = category.label;
            // "clips" in any letter case is shown as VIDEOS: a "Clips" label gives "RECENT
            // VIDEOS", while "performances" gives "RECENT PERFORMANCES". The buttons still
            // navigate with the unchanged category.label.
            if (label.equalsIgnoreCase("clips")) {
                label = "VIDEOS";
            }
            String secondButtonLabel = "RECENT "+label.toUpperCase();
            // With a genre, the first button goes to that genre's list and the second to the whole
            // type, both through showVideos.
            if (category.genre != null) {
                holder.firstButtonText.setText(category.genreLabel.toUpperCase());
                holder.firstButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MainActivity.instance.navigator.showVideos(category.videoType, category.label, category.genre, false, true);
                    }
                });
                holder.secondButtonText.setText(secondButtonLabel);
                holder.secondButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MainActivity.instance.navigator.showVideos(category.videoType, category.label, null, false, true);
                    }
                });
            } else {
                holder.secondButtonText.setText(secondButtonLabel);
                holder.secondButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MainActivity.instance.navigator.showVideos(category.videoType, category.label, null, false, true);
                    }
                });
                // Without a genre, the first button opens the profile when bioName is set, and
                // otherwise the celebrity landing page.
                if (category.bioName != null) {
                    String bioButtonLabel = category.bioName.toUpperCase() + " BIO";
                    holder.firstButtonText.setText(bioButtonLabel);
                    holder.firstButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MainActivity.instance.navigator.openProfile(category.profileUrl);
                        }
                    });
                } else {
                    holder.firstButtonText.setText("VIDEOS BY CELEBRITY");
                    holder.firstButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BrowseItem b = new BrowseItem();
                            b.itemType = "people_videos_landing";
                            MainActivity.instance.navigator.navigateTo(b);
                        }
                    });
                }
            }

            return;
        }
        if (genre != null) {
            // Writes the plural back into the label field, so later binds and the click below
            // reuse it: type "clip" gives "clips" and the button text "POPULAR CLIPS".
            if (label == null) {
                label = type+"s";
            }
            String buttonLabel = "POPULAR "+label.toUpperCase();
            holder.firstButtonText.setText(buttonLabel);
            holder.firstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.instance.navigator.showVideos(type, label, null, true, true);
                }
            });
            holder.secondButtonText.setText("VIDEOS BY CELEBRITY");
            holder.secondButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BrowseItem b = new BrowseItem();
                    b.itemType = "people_videos_landing";
                    MainActivity.instance.navigator.navigateTo(b);
                }
            });

            return;
        }
        // People list: the second button's text comes from the screen title, so "ARTIST VIDEOS"
        // becomes "ARTIST BIO", and the button opens the profile at url.
        if (url != null) {
            holder.firstButtonText.setText("RECENT VIDEOS");
            holder.firstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.instance.navigator.showVideos(type, null, null, false, true);
                }
            });
            String bioButtonLabel = title.replace("VIDEOS", "BIO");
            holder.secondButtonText.setText(bioButtonLabel);
            holder.secondButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.instance.navigator.openProfile(url);
                }
            });
            return;
        }
        // Offers the opposite ordering: a title "POPULAR CLIPS" with showingPopular set becomes
        // "RECENT CLIPS", and the click passes the negated flag. If the title lacks the word being
        // replaced, the text stays as it is.
        if (type != null) {
            String buttonLabel = "";
            if (showingPopular) {
                buttonLabel = title.replace("POPULAR", "RECENT");
            } else {
                buttonLabel = title.replace("RECENT", "POPULAR");
            }
            holder.firstButtonText.setText(buttonLabel);
            holder.firstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.instance.navigator.showVideos(type, null, null, !showingPopular, true);
                }
            });
            holder.secondButtonText.setText("VIDEOS BY CELEBRITY");
            holder.secondButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BrowseItem b = new BrowseItem();
                    b.itemType = "people_videos_landing";
                    MainActivity.instance.navigator.navigateTo(b);
                }
            });
            return;
        }
        // recent holds the fragment's categories flag.
        if (recent) {
            holder.firstButtonText.setText("RECENT VIDEOS");
            holder.firstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BrowseItem b = new BrowseItem();
                    b.itemType = "videos_landing";
                    MainActivity.instance.navigator.navigateTo(b);
                }
            });
            holder.secondButtonText.setText("VIDEOS BY CELEBRITY");
            holder.secondButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BrowseItem b = new BrowseItem();
                    b.itemType = "people_videos_landing";
                    MainActivity.instance.navigator.navigateTo(b);
                }
            });
            return;
        }
        // Fallback when there is no category and none of the list-mode fields are set.
        holder.firstButtonText.setText("VIDEOS BY CELEBRITY");
        holder.firstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BrowseItem b = new BrowseItem();
                b.itemType = "people_videos_landing";
                MainActivity.instance.navigator.navigateTo(b);
            }
        });
        holder.secondButtonText.setText("PERFORMANCES");
        holder.secondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.instance.navigator.showVideos("performance", null, null, false, true);
            }
        });
    }


    /**
     * Holder for type 0 rows; the child views are looked up once per inflated view.
     */
    public static class ThumbViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private ImageView thumbnail;
        private LinearLayout overlay;
        private TextView durationText;

        public ThumbViewHolder(View v) {
            super(v);
            rootView = v;
            thumbnail = (ImageView) rootView.findViewById(R.id.video_thumb_image);
            overlay = (LinearLayout) rootView.findViewById(R.id.video_overlay);
            durationText = (TextView) rootView.findViewById(R.id.video_duration_text);
        }
    }

    /**
     * Holder for the type 1 info card with three label/value rows.
     */
    public static class InfoViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public LinearLayout card;
        private TextView firstLabel;
        private TextView firstValue;
        private LinearLayout firstRow;
        private TextView secondLabel;
        private TextView secondValue;
        private LinearLayout secondRow;
        private TextView thirdLabel;
        private TextView thirdValue;
        private LinearLayout thirdRow;

        public InfoViewHolder(View v) {
            super(v);
            rootView = v;
            card = (LinearLayout) rootView.findViewById(R.id.vlinfo_card);
            firstLabel = (TextView) rootView.findViewById(R.id.vlinfo_first_label);
            firstValue = (TextView) rootView.findViewById(R.id.vlinfo_first_value);
            secondLabel = (TextView) rootView.findViewById(R.id.vlinfo_second_label);
            secondValue = (TextView) rootView.findViewById(R.id.vlinfo_second_value);
            thirdLabel = (TextView) rootView.findViewById(R.id.vlinfo_third_label);
            thirdValue = (TextView) rootView.findViewById(R.id.vlinfo_third_value);

            firstRow = (LinearLayout) rootView.findViewById(R.id.vlinfo_first_row);
            secondRow = (LinearLayout) rootView.findViewById(R.id.vlinfo_second_row);
            thirdRow = (LinearLayout) rootView.findViewById(R.id.vlinfo_third_row);
        }
    }

    /**
     * Holder for type 2 title rows.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private TextView titleText;

        public TitleViewHolder(View v) {
            super(v);
            rootView = v;
            titleText = (TextView) rootView.findViewById(R.id.list_item_item_title);
        }
    }

    /**
     * Holder for the type 3 footer: the LinearLayouts take the clicks and the TextViews carry
     * their labels.
     */
    public static class ButtonsViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private LinearLayout firstButton;
        private TextView firstButtonText;
        private LinearLayout secondButton;
        private TextView secondButtonText;

        public ButtonsViewHolder(View v) {
            super(v);
            rootView = v;
            firstButton = (LinearLayout) rootView.findViewById(R.id.vlb_first_button);

            secondButton = (LinearLayout) rootView.findViewById(R.id.vlb_second_button);
            firstButtonText = (TextView) rootView.findViewById(R.id.vlb_first_button_text);
            secondButtonText = (TextView) rootView.findViewById(R.id.vlb_second_button_text);
        }
    }

    /**
     * Holder for type 5 rows; the same layout serves the question heading, which hides the
     * divider.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private TextView titleText;
        private FrameLayout divider;

        public HeaderViewHolder(View v) {
            super(v);
            rootView = v;
            titleText = (TextView) rootView.findViewById(R.id.list_item_item_title);
            divider = (FrameLayout) rootView.findViewById(R.id.inner_divider);
        }
    }
}
