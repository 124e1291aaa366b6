/*
 * Turns rows of a database cursor into forum post list items, keeping a PostHolder in each row
 * view's tag so a recycled view keeps its child lookups and its PostViewController. For each row,
 * bindView rebuilds a Post with PostCache and lets the holder fill the header: avatar, tagged
 * title, author, time, forum name, counters and delete button. It then lets the controller bind
 * the body, and swaps the content and embed containers only when the controller reports a change.
 * Label strings are static, read from the application context when the class loads. Clicks pass an
 * auth check before opening screens or calling the PostHandler.
 */
package com.taltevo.android.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.PostViewController;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.forum.PostAssignedFlag;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;

public class PostAdapter extends CursorAdapter{

    public static final String sLike = TaltevoApp.getContext().getString(R.string.post_like);
    public static final String sComment = TaltevoApp.getContext().getString(R.string.post_comment);
    public static final String sForward = TaltevoApp.getContext().getString(R.string.post_flag_transport);
    public static final String sRecommend = TaltevoApp.getContext().getString(R.string.post_flag_recommand);
    public static final String sHot = TaltevoApp.getContext().getString(R.string.post_flag_hot);
    public static final String sOfficial = TaltevoApp.getContext().getString(R.string.post_flag_official);
    /**
     * Static and not final, so setCommunity on any adapter changes the name every holder shows for
     * default-forum posts from its next bind onward.
     */
    public static String sCommunity = EntityHelper.getCurrentCommunityName();

    private LayoutInflater inflater;
    private ListView listView;
    private PostHandler handler;
    private Activity context;
    /**
     * These three flags reach a row only when its holder is first created in getHolder, so
     * changing them after rows exist leaves already recycled rows with their old settings.
     */
    private boolean noDelete = false;/**不显示删除按钮 */
    private boolean noTargetDisplay = false;/**不显示frime名称 */
    private boolean deleteAccess = false;/**具有删除权限 */
    /**
     * Read once in the constructor; posts whose forum id equals it show sCommunity instead of
     * their forum name and open ForumActivity in SYSTEM mode.
     */
    public long defaultForumId;
    /**
     * Current user's id from local preferences, compared with each post's creator to decide delete
     * visibility and which profile screen a click opens.
     */
    private long uid;

    public PostAdapter(Activity context, PostHandler handler , final ListView listView){
        // Starts with no cursor and no auto-requery, so the list stays empty until a cursor is
        // supplied through the CursorAdapter cursor-changing methods.
        super(context, null, false);
        this.listView = listView;
        this.handler = handler;
        this.context = context;
        this.defaultForumId = ForumHelper.getDefaultForumId();
        inflater = LayoutInflater.from(context);
        uid = LocalPreferences.getUid(context);
    }
    
    /**不显示删除按钮 */
    public void noDelete(boolean noDelete){
        this.noDelete = noDelete;
    }
    
    /**不显示frime名称 */
    public void noTargetDisplay(boolean noTargetDisplay){
        this.noTargetDisplay = noTargetDisplay;
    }

    /**配置删除按钮显示状态 */
    public void setDeleteAccess(boolean deleteAccess){
        this.deleteAccess = deleteAccess;
    }

    /**
     * Writes the shared static field, so it affects all PostAdapter instances, not just this one.
     */
    public void setCommunity(String community){
        sCommunity = community;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only inflates; the holder is created lazily on first bind by getHolder.
        return inflater.inflate(R.layout.post_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // ListView positions count header views but cursor positions do not, hence the offset:
        // with one header, cursor row 0 is checked at list position 1 and its view is disabled.
        view.setEnabled(listView.isItemChecked(cursor.getPosition()+listView.getHeaderViewsCount()) ? false : true);
        // getPost moves the cursor to the position it is already on and builds a fresh Post from
        // that row.
        Post post = getPost(cursor.getPosition());
        PostHolder holder = getHolder(view, this.context, handler);
        holder.bindView(post);
        // bindData reports whether the body's content type changed; only then are the containers
        // rebuilt, so recycled rows of the same type keep their attached views.
        boolean isChanged = holder.controller.bindData(post);
        if (isChanged) holder.onContentTypeChanged();
    }

    /**
     * Moves the shared adapter cursor as a side effect, so any caller relying on the cursor's
     * current position must reposition it afterwards.
     */
    public Post getPost(int position){
        this.mCursor = getCursor();
        mCursor.moveToPosition(position);
        return PostCache.build(mCursor);
    }
    
    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    @Override
    public long getItemId(int position) {
        this.mCursor = getCursor();
        mCursor.moveToPosition(position);
        // The id comes from the post row itself rather than the position, so it stays tied to the
        // same post when rows shift.
        return PostCache.getPostId(mCursor);
    }
    
    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, because the ListView recycles views
        // per type and uses the type as an index.
        return PostViewController.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Builds a whole Post from the cursor just to pick its view type, so rows recycle only
        // among posts the controller renders the same way.
        return PostViewController.getViewType(getPost(position));
    }
    
    private PostHolder getHolder(View convertView, Activity context, PostHandler handler){
        // A view that already has a holder keeps the flags it was configured with at creation.
        PostHolder holder = (PostHolder) convertView.getTag();
        if(null == holder){
            holder = new PostHolder(convertView, context, handler, uid, defaultForumId);
            holder.configs(noTargetDisplay, noDelete, deleteAccess);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * Holds a row's child views and the post currently bound to it; the post field is replaced on
     * every bind so the click listener always acts on the row's present post.
     */
    public static class PostHolder {
        PostViewController controller;
        ViewGroup contentView;
        ViewGroup embedView;
        CircleImageView imgAvatar;
        TextView tvTitle;
        TextView tvDisplayName;
        TextView tvTargetDisplayName;
        TextView tvCreateTime;
        TextView tvComment;
        TextView tvLike;
        TextView tvDelete;
        TextView tvBrowser;
        
        private boolean noDelete = false;/**不显示删除按钮 */
        private boolean noTargetDisplay = false;/**不显示frime名称 */
        private boolean deleteAccess = false;/**具有删除权限 */
        
        long uid;
        long defaultForumId;

        Post post;
        Activity context;
        PostHandler handler;
        
        public PostHolder(View convertView, Activity context, PostHandler handler, long uid, long defaultForumId){
            // One controller per holder, reused for every post this row view shows.
            controller = new PostViewController(context, handler);
            contentView = (ViewGroup) convertView.findViewById(R.id.layout_content);
            embedView = (ViewGroup) convertView.findViewById(R.id.layout_embed);
            imgAvatar = (CircleImageView) convertView.findViewById(R.id.img_post_avatar);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_post_title);
            tvDisplayName = (TextView) convertView.findViewById(R.id.tv_post_display_name);
            tvTargetDisplayName = (TextView) convertView.findViewById(R.id.tv_post_target_display);
            tvCreateTime = (TextView) convertView.findViewById(R.id.tv_post_creat_time);
            tvDelete = (TextView) convertView.findViewById(R.id.tv_post_delete);
            tvLike = (TextView) convertView.findViewById(R.id.tv_post_like);
            tvComment = (TextView) convertView.findViewById(R.id.tv_post_comment);
            tvBrowser = (TextView) convertView.findViewById(R.id.tv_post_browse);

            // One listener serves avatar, name, forum name, like and delete, dispatching on view
            // id; the comment and browse counters get no click handling here.
            imgAvatar.setOnClickListener(mildClickListener);
            tvDisplayName.setOnClickListener(mildClickListener);
            tvTargetDisplayName.setOnClickListener(mildClickListener);
            tvDelete.setOnClickListener(mildClickListener);
            tvLike.setOnClickListener(mildClickListener);
            
            this.uid = uid;
            this.defaultForumId = defaultForumId;
            this.context = context;
            this.handler = handler;

            imgAvatar.setConfig(new NetworkImageView.Config(1));
        }

        /**配置是否显示 */
        public void configs(boolean noTargetDisplay, boolean noDelete, boolean deleteAccess){
            this.noDelete = noDelete;
            this.noTargetDisplay = noTargetDisplay;
            this.deleteAccess = deleteAccess;
        }
        
        public void bindView(Post post){
            this.post = post;
            PostDTO _post = post.getPostDTO();
            RequestManager.applyPortrait(imgAvatar, R.drawable.default_avatar_person, post.getPostDTO().getCreatorAvatarUrl());

            // Only the recommended tag is ever applied; hot, forward and official are passed as
            // false.
            boolean recommened = PostAssignedFlag.fromCode(_post.getAssignedFlag()) == PostAssignedFlag.ASSIGNED;
            
            SpannableStringBuilder tagContent = tagged(recommened, false, false, false, _post.getSubject());
            tvTitle.setText(tagContent);
            
            tvDisplayName.setText(post.getPostDTO().getCreatorNickName());

            tvCreateTime.setText(TimeUtils.format4Post(_post.getCreateTime()));

            if (noTargetDisplay) tvTargetDisplayName.setVisibility(View.GONE);
            else {
                // Default-forum posts show the community name; any other post shows its own forum
                // name.
                tvTargetDisplayName.setText(_post.getForumId() == defaultForumId ? sCommunity : _post.getForumName());
                tvTargetDisplayName.setVisibility(View.VISIBLE);
            }

            // A zero count shows the label text instead of a number; otherwise parseCount caps it,
            // e.g. 1500 becomes "1000+" while 1000 stays "1000".
            if (_post.getLikeCount() == 0) tvLike.setText(sLike);
            else tvLike.setText(parseCount(_post.getLikeCount()));
            
            // Any flag code other than NONE counts as liked and sets the selected state.
            if(_post.getLikeFlag().byteValue() == PostLikeFlag.NONE.getCode()){
                tvLike.setSelected(false);
            }else{
                tvLike.setSelected(true);
            }

            if (_post.getChildCount() == 0) tvComment.setText(sComment);
            else tvComment.setText(parseCount(_post.getChildCount()));

            // The view count is always shown as a number, even when it is zero.
            tvBrowser.setText(parseCount(_post.getViewCount()));

            // noDelete hides the button outright; otherwise deleteAccess shows it on every post,
            // and without it the button appears only when the current uid equals the post's
            // creator.
            if (!noDelete) {
                if (deleteAccess) tvDelete.setVisibility(View.VISIBLE);
                else {
                    if (uid != _post.getCreatorUid()) tvDelete.setVisibility(View.GONE);
                    else tvDelete.setVisibility(View.VISIBLE);
                }
            } else tvDelete.setVisibility(View.GONE);
        }

        /**
         * Both containers are emptied before the controller's views are added, since Android
         * refuses to add a view that still has a parent and the controller may return the same
         * view it supplied last time.
         */
        public void onContentTypeChanged(){
            View contentView = controller.getContentView();
            View embedView   = controller.getEmbedView();
            this.contentView.removeAllViews();
            this.embedView.removeAllViews();
            // A null view from the controller hides its container instead of leaving an empty gap.
            if (contentView != null) {
                this.contentView.addView(contentView);
                this.contentView.setVisibility(View.VISIBLE);
            } else {
                this.contentView.setVisibility(View.GONE);
            }
            if (embedView != null) {
                this.embedView.addView(embedView);
                this.embedView.setVisibility(View.VISIBLE);
            } else {
                this.embedView.setVisibility(View.GONE);
            }
        }

        /**
         * Null becomes "0", anything above 1000 becomes "1000+", everything else is printed as is.
         */
        private String parseCount(Long count){
            if (count == null) return "0";
            else if (count > 1000) return "1000+";
            else return String.valueOf(count);
        }

        /**根据标签名称在文本内容中标注，或者不标注 */
        private SpannableStringBuilder tagged(boolean recommened, boolean hot, boolean forward, boolean official, String content) {
            // Each chosen tag is added to the prefix followed by one space, in the order
            // recommend, hot, forward, official, and the subject is appended after them.
            String tag = "";
            if (recommened) tag += PostAdapter.sRecommend + " ";
            if (hot) tag += PostAdapter.sHot + " ";
            if (forward) tag += PostAdapter.sForward + " ";
            if (official) tag += PostAdapter.sOfficial + " ";

            final String builder = tag + content;
            SpannableStringBuilder builderSpan = new SpannableStringBuilder(builder);

            // Equal only when no tag was chosen, in which case the plain text is returned without
            // spans.
            if(!builder.equals(content)){
                int start, end;
                if (recommened) {
                    // Spans start at the first occurrence of the label, which is in the prefix;
                    // e.g. with a two-character label alone the span covers 0 to 2 and the subject
                    // starts at 3 after the space.
                    start = builder.indexOf(sRecommend);
                    end = start + sRecommend.length();
                    // Each tag gets four spans over the same range: a colored background, white
                    // text, normal style and 0.8 relative size. INCLUSIVE_EXCLUSIVE extends them
                    // over text inserted at the start but not at the end.
                    builderSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.bg_recommand)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new ForegroundColorSpan(Color.WHITE), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new StyleSpan(Typeface.NORMAL), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new RelativeSizeSpan(0.8f), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Same four spans as the recommended tag, with the hot background color.
                if (hot) {//设置热门标签
                    start = builder.indexOf(sHot);
                    end = start + sHot.length();
                    builderSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.bg_hot)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new ForegroundColorSpan(Color.WHITE), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new StyleSpan(Typeface.NORMAL), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new RelativeSizeSpan(0.8f), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Same pattern with the forward background color.
                if (forward) {//设置转发标签
                    start = builder.indexOf(sForward);
                    end = start + sForward.length();
                    builderSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.bg_forward)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new ForegroundColorSpan(Color.WHITE), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new StyleSpan(Typeface.NORMAL), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new RelativeSizeSpan(0.8f),start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Same pattern with the official background color.
                if (official) {//设置官方标签
                    start = builder.indexOf(sOfficial) ;
                    end = start + sOfficial.length();
                    builderSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.bg_official)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new ForegroundColorSpan(Color.WHITE), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new StyleSpan(Typeface.NORMAL), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builderSpan.setSpan(new RelativeSizeSpan(0.8f), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            return builderSpan;
        }
        
         //点击响应函数
        private MildClickListener mildClickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                // When verification fails the click is ignored entirely; no branch below runs.
                if(!AccessController.verify(context, Access.AUTH))
                    return ;
                
                switch(v.getId()){
                case R.id.img_post_avatar:
                case R.id.tv_post_display_name:
                    // Tapping your own avatar or name opens the profile editor; anyone else's
                    // opens their info screen.
                    if (uid == post.getPostDTO().getCreatorUid()) {
                        MyProfileEditorActivity.actionActivity(context);
                    } else {
                        UserInfoActivity.actionActivity(context, post.getPostDTO().getCreatorUid());
                    }
                    break;
                case R.id.tv_post_target_display:
                    long forumId = post.getPostDTO().getForumId();
                    long communityId = post.getPostDTO().getCommunityId();
                    // The forum is opened as SYSTEM for the default forum and as PUBLIC_GROUP for
                    // any other forum.
                    if (forumId == defaultForumId) {
                        ForumActivity.actionActivity(context, forumId, communityId, ForumActivity.DefinedForumCase.SYSTEM);
                    } else {
                        ForumActivity.actionActivity(context, forumId, communityId, ForumActivity.DefinedForumCase.PUBLIC_GROUP);
                    }
                    break;
                case R.id.tv_post_like:
                    // Like or unlike is chosen from the flag of the post as of the last bind; the
                    // handler does the work and the row reflects the result only when it is bound
                    // again.
                    if (post.getPostDTO().getLikeFlag().byteValue() == PostLikeFlag.NONE.getCode()) {
                        handler.like(post);
                    } else {
                        handler.cancelLike(post);
                    }
                    break;
                case R.id.tv_post_delete:
                    // Deletion is passed straight to the handler; this adapter shows no
                    // confirmation of its own.
                    handler.delete(post);
                    break;
                }
            }
        };
    }

}
