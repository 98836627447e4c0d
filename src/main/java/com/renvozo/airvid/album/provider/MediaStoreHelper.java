/*
 * Reads images and videos from the Android MediaStore external collections and turns provider rows
 * into MediaModel items and BucketModel albums. Each query picks a collection URI, builds a
 * selection through buildMimeTypeSelection, which applies the static include and exclude MIME
 * lists, adds a sort order, runs it through the ContentResolver and hands the cursor to
 * readMediaList or readBuckets. Combined image and video results come from running both queries
 * and merging: media lists are resorted with MediaModelComparator, and bucket lists are joined by
 * bucket ID. Bucket lists are then reordered by sortBuckets or passed through a BucketListFilter.
 * Most query failures are caught and printed, so callers see empty lists, null or a count of 0.
 */
package com.renvozo.airvid.album.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.airvid.R;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.common.file.FileUtils;
import com.renvozo.media.tools.editor.AbstractVideoEditor;
import com.renvozo.media.tools.editor.EditorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Has only static members; the four MIME arrays are the only shared state and every query reads
 * them at call time.
 */
public class MediaStoreHelper {
    /**
     * Type codes passed between the public methods and queryBuckets, countMediaItems, readBuckets,
     * readMediaList and queryMediaById; readBuckets stores the literals 0 and 1 as the bucket
     * type, which match TYPE_IMAGE and TYPE_VIDEO.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_ALL = 2;

    /**
     * Matched with LIKE 'prefix%' against MIME_TYPE, and compared by buildMimeTypeSelection to
     * decide which include and exclude lists apply.
     */
    private static final String MIME_PREFIX_IMAGE = "image";
    private static final String MIME_PREFIX_VIDEO = "video";

    /**
     * Process-wide filters read by buildMimeTypeSelection on every query; a null or empty array
     * adds no condition. A setter call affects all later queries from any caller, but not results
     * already returned.
     */
    private static String[] excludedImageMimeTypes = null;
    private static String[] includedImageMimeTypes = null;
    private static String[] excludedVideoMimeTypes = null;
    private static String[] includedVideoMimeTypes = null;

    /**
     * Get all albums which contained images
     */
    public static List<BucketModel> getImageBuckets(Context context) {
        // Buckets are ordered by _ID descending in the grouped query before readBuckets reorders
        // them.
        return queryBuckets(context, TYPE_IMAGE, MediaStore.Images.Media._ID, false, null);
    }

    /**
     * Get all albums which contained images or videos
     */
    public static List<BucketModel> getAllBuckets(Context context) {
        // TYPE_ALL routes to getAllBuckets, which runs the image and video bucket queries and
        // merges them by bucket ID.
        return queryBuckets(context, TYPE_ALL, MediaStore.Images.Media._ID, false, null);
    }

    /**
     * Get all albums which contained videos
     */
    public static List<BucketModel> getVideoBuckets(Context context) {
        return queryBuckets(context, TYPE_VIDEO, MediaStore.Video.Media._ID, false, null);
    }

    /**
     * Get the items count of all images
     */
    public static int countImages(Context context) {
        return countMediaItems(context, TYPE_IMAGE);
    }

    /**
     * Get the items count of all images and videos
     */
    public static int countAll(Context context) {
        // Two separate count queries, each with its own MIME filter, so the sum counts every image
        // and video row once.
        return countImages(context) + countVideos(context);
    }

    /**
     * Get the items count of all videos
     */
    public static int countVideos(Context context) {
        return countMediaItems(context, TYPE_VIDEO);
    }

    /**
     * Get all the images and videos unlimited
     */
    public static List<MediaModel> getAllMedia(Context context) {
        // A limit of 0 turns off both the LIMIT clause in each query and the final cut in
        // getAllMediaLimited.
        return getAllMediaLimited(context, 0);
    }

    /**
     * Get all the images unlimited
     */
    public static List<MediaModel> getImageMedia(Context context) {
        return getImageMediaLimited(context, 0);
    }

    /**
     * Get all the videos unlimited
     */
    public static List<MediaModel> getVideoMedia(Context context) {
        return getVideoMediaLimited(context, 0);
    }

    /**
     * Get all albums which contained images and bucket list filter
     */
    public static List<BucketModel> getImageBuckets(Context context, BucketListFilter listFilter) {
        return queryBuckets(context, TYPE_IMAGE, MediaStore.Images.Media._ID, false, listFilter);
    }

    /**
     * Get all albums which contained images or videos and bucket list filter
     */
    public static List<BucketModel> getAllBuckets(Context context, BucketListFilter listFilter) {
        return queryBuckets(context, TYPE_ALL, MediaStore.Images.Media._ID, false, listFilter);
    }

    /**
     * Get all albums which contained videos and bucket list filter
     */
    public static List<BucketModel> getVideoBuckets(Context context, BucketListFilter listFilter) {
        return queryBuckets(context, TYPE_VIDEO, MediaStore.Video.Media._ID, false, listFilter);
    }


    /**
     * Get all the videos limited
     */
    public static List<MediaModel> getVideoMediaLimited(Context context, int limit) {
        Cursor cursor = null;
        List<MediaModel> items = null;
        try {
            items = new ArrayList<MediaModel>();
            Uri toQuery = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The projection is null, so the provider returns every column; readMediaList looks
            // the columns it needs up by name.
            String selection = buildMimeTypeSelection(MIME_PREFIX_VIDEO);
            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
            // The provider places sortOrder after ORDER BY, so an appended LIMIT caps the rows;
            // limit 20 gives "date_modified DESC LIMIT 20". Zero or a negative limit returns every
            // row.
            if (limit > 0) {
                sortOrder += " LIMIT " + limit;
            }
            cursor = context.getContentResolver().query(toQuery,
                    null, selection, null, sortOrder
            );
            readMediaList(toQuery, cursor, items, TYPE_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Get all the images and videos in a specific album
     */
    public static List<MediaModel> getAllMediaInBucket(Context context, String parentId) {
        // Both halves are ordered by _ID descending, then merged and resorted in
        // getAllMediaInBucketSorted.
        return getAllMediaInBucketSorted(
                context, parentId,
                MediaStore.Images.Media._ID, false
        );
    }

    /**
     * Get all the images in a specific album
     */
    public static List<MediaModel> getImageMediaInBucket(Context context, String parentId) {
        return queryImageMediaInBucket(
                context, parentId, MediaStore.Images.Media._ID, false
        );
    }

    /**
     * Get all the videos in a specific album
     */
    public static List<MediaModel> getVideoMediaInBucket(Context context, String parentId) {
        // The Images and Video _ID constants both name the BaseColumns._ID column, so this orders
        // the video query by its own id.
        return queryVideoMediaInBucket(
                context, parentId, MediaStore.Images.Media._ID, false
        );
    }

    /**
     * Get the single image by ID
     */
    public static MediaModel getImageMediaById(Context context, long id) {
        // Returns null when no image row has this ID or the ID is filtered out by the MIME lists.
        return queryMediaById(context, id, MediaStoreHelper.TYPE_IMAGE);
    }


    /**
     * Get the single video by ID
     */
    public static MediaModel getVideoMediaById(Context context, long id) {
        return queryMediaById(context, id, MediaStoreHelper.TYPE_VIDEO);
    }

    public static List<MediaModel> queryVideoMediaInBucket(Context context,
                                                           String parentId, String order, boolean asc) {
        Cursor cursor = null;
        List<MediaModel> items = null;
        // A null bucket ID returns null before any query, unlike the empty list returned when the
        // query finds nothing.
        if (parentId == null) {
            return null;
        }
        try {
            items = new ArrayList<MediaModel>();
            Uri toQuery = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Holds every column readMediaList reads by name for videos; a column left out here
            // makes getColumnIndex return -1 for it.
            String[] projection = new String[]{
                    MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.DATE_MODIFIED,
                    MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.Video.VideoColumns.RESOLUTION,
                    MediaStore.Video.VideoColumns.WIDTH,
                    MediaStore.Video.VideoColumns.HEIGHT
            };
            // The bucket ID is bound through the ? argument, while the MIME conditions are joined
            // in as literal SQL.
            String selection = MediaStore.Video.VideoColumns.BUCKET_ID + "=? AND "
                    + buildMimeTypeSelection(MIME_PREFIX_VIDEO);
            String[] selection_args = new String[]{parentId};
            // order is used verbatim as a column name; ("date_modified", true) gives
            // "date_modified ASC".
            String sortOrder = order + (asc ? " ASC" : " DESC");
            cursor = context.getContentResolver().query(toQuery, projection,
                    selection, selection_args, sortOrder
            );
            readMediaList(toQuery, cursor, items, TYPE_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    public static List<MediaModel> getAllMediaInBucketSorted(
            Context context, String parentId, String order, boolean asc) {
        // Both queries run before either result is checked; a null bucket ID makes both return
        // null.
        List<MediaModel> images = queryImageMediaInBucket(
                context, parentId, order, asc
        );
        List<MediaModel> videos = queryVideoMediaInBucket(
                context, parentId, order, asc
        );
        // When one side is null or empty the other is returned as it came from the provider, with
        // no resort; if both are null the result is null.
        if (images == null || images.size() == 0) {
            return videos;
        }
        if (videos == null || videos.size() == 0) {
            return images;
        }
        // The halves are each ordered only within themselves, so the joined list is sorted again
        // with the same asc flag.
        List<MediaModel> result = new ArrayList<MediaModel>();
        result.addAll(images);
        result.addAll(videos);
        Collections.sort(result, new MediaModelComparator(asc));
        return result;
    }

    public static List<MediaModel> queryImageMediaInBucket(Context context,
                                                           String parentId, String order, boolean asc) {
        Cursor cursor = null;
        List<MediaModel> items = null;
        if (parentId == null) {
            return null;
        }
        try {
            items = new ArrayList<MediaModel>();
            Uri toQuery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Images need no DURATION or RESOLUTION columns; readMediaList does not read them for
            // images.
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT
            };
            String selection = MediaStore.Images.ImageColumns.BUCKET_ID + "=? AND "
                    + buildMimeTypeSelection(MIME_PREFIX_IMAGE);
            String[] selection_args = new String[]{parentId};
            String sortOrder = order + (asc ? " ASC" : " DESC");
            cursor = context.getContentResolver().query(toQuery, projection,
                    selection, selection_args, sortOrder
            );
            readMediaList(toQuery, cursor, items, TYPE_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Get all the mime types which are excluded when querying images.
     */
    public static String[] getExcludedImageMimeTypes() {
        return excludedImageMimeTypes;
    }

    /**
     * Set the mime types which are excluded when querying images.
     */
    public static void setExcludedImageMimeTypes(String[] excludedImageMimeTypes) {
        // Only the array reference is stored, so later edits to the caller's array show up in the
        // next query.
        MediaStoreHelper.excludedImageMimeTypes = excludedImageMimeTypes;
    }

    /**
     * Get all the mime types which are included when querying images.
     */
    public static String[] getIncludedImageMimeTypes() {
        return includedImageMimeTypes;
    }

    /**
     * Set the mime types which are included when querying images.
     */
    public static void setIncludedImageMimeTypes(String[] includedImageMimeTypes) {
        // Each entry becomes one member of an IN list, so only those exact MIME types pass, on top
        // of the 'image%' prefix match.
        MediaStoreHelper.includedImageMimeTypes = includedImageMimeTypes;
    }

    /**
     * Get all the mime types which are excluded when querying videos.
     */
    public static String[] getExcludedVideoMimeTypes() {
        return excludedVideoMimeTypes;
    }

    /**
     * Set the mime types which are excluded when querying videos.
     */
    public static void setExcludedVideoMimeTypes(String[] excludedVideoMimeTypes) {
        MediaStoreHelper.excludedVideoMimeTypes = excludedVideoMimeTypes;
    }

    /**
     * Get all the mime types which are included when querying videos.
     */
    public static String[] getIncludedVideoMimeTypes() {
        return includedVideoMimeTypes;
    }

    /**
     * Set the mime types which are included when querying videos.
     */
    public static void setIncludedVideoMimeTypes(String[] includedVideoMimeTypes) {
        MediaStoreHelper.includedVideoMimeTypes = includedVideoMimeTypes;
    }

    /**
     * Merges per-type bucket lists into one entry per bucket ID; each input list has already been
     * reordered by readBuckets.
     */
    public static List<BucketModel> getAllBuckets(Context context, String order, boolean asc, BucketListFilter listFilter) {
        List<BucketModel> images = queryImageBuckets(
                context, order, asc, listFilter
        );
        List<BucketModel> videos = queryVideoBuckets(
                context, order, asc, listFilter
        );

        // If one type has no buckets the other list is returned unchanged, which skips the merge
        // and the resort below.
        if (images == null || images.size() == 0) {
            return videos;
        }
        if (videos == null || videos.size() == 0) {
            return images;
        }
        // Keyed by bucket ID so a folder holding both images and videos becomes one entry.
        Map<String, BucketModel> imagesBucketMap = new HashMap<String, BucketModel>();
        List<BucketModel> result = new ArrayList<BucketModel>();
        for (BucketModel model : images) {
            imagesBucketMap.put(model.getBucketId(), model);
        }
        for (BucketModel model : videos) {
            String id = model.getBucketId();
            // A shared bucket keeps the image model and takes the video count; e.g. 5 images and 2
            // videos give count 7, image count 5, video count 2.
            if (imagesBucketMap.containsKey(id)) {
                BucketModel value = imagesBucketMap.get(id);
                value.setVideoCount(model.getCount());
                // The cover moves to the video when its date is older with asc, or newer without
                // asc; e.g. image date 100, video date 200, asc false picks the video. The
                // bucket's own date is not updated.
                if (asc && model.getDateModified() < value.getDateModified()) {
                    value.setCoverUri(model.getCoverUri());
                }
                if (!asc && model.getDateModified() > value.getDateModified()) {
                    value.setCoverUri(model.getCoverUri());
                }
                value.setCount(value.getCount() + model.getCount());
            } else {
                // A video-only bucket is added as it came from readBuckets, with type 1.
                imagesBucketMap.put(id, model);
            }
        }
        // HashMap iteration order is unspecified, so the result needs the ordering step below to
        // be stable.
        for (Map.Entry<String, BucketModel> entry : imagesBucketMap.entrySet()) {
            result.add(entry.getValue());
        }

        // A single bucket needs no ordering; otherwise the fixed ordering applies unless a filter
        // is given.
        if (result.size() > 1) {
            if (listFilter == null) {
                sortBuckets(result);
            } else {
                result = listFilter.filterBuckets(result);
            }
        }
        return result;
    }

    public static List<BucketModel> queryVideoBuckets(Context context, String order, boolean asc, BucketListFilter listFilter) {
        List<BucketModel> items = new ArrayList<BucketModel>();
        Cursor cursor = null;
        try {
            Uri toQuery = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.DATE_MODIFIED,
                    "count(" + MediaStore.Video.VideoColumns.BUCKET_ID + ")"
            };
            String selectionTmp = buildMimeTypeSelection(MIME_PREFIX_VIDEO);
            // The provider wraps the selection in parentheses, so closing one here and opening
            // another makes the SQL read "WHERE (mime filter) group by (bucket_id)", giving one
            // row per bucket.
            String selection = selectionTmp + ")"
                    + " group by (" + MediaStore.Video.VideoColumns.BUCKET_ID;
            String sortOrder = order + (asc ? " ASC" : " DESC");
            cursor = context.getContentResolver().query(toQuery,
                    projection, selection, null, sortOrder
            );
            // items is filled by readBuckets, and reordered in place when no filter is given; the
            // returned list is not used here.
            readBuckets(toQuery, cursor, listFilter, items, TYPE_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // readBuckets closes the cursor when it has rows, so the isClosed check avoids closing
            // it twice.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;
    }

    public static List<BucketModel> queryImageBuckets(Context context, String order, boolean asc, BucketListFilter listFilter) {
        List<BucketModel> items = new ArrayList<BucketModel>();
        Cursor cursor = null;
        try {
            Uri toQuery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    "count(" + MediaStore.Images.ImageColumns.BUCKET_ID + ")"
            };
            String selectionTmp = buildMimeTypeSelection(MIME_PREFIX_IMAGE);
            // Same grouping through the selection as in queryVideoBuckets, on the image
            // collection.
            String selection = selectionTmp + ")"
                    + " group by (" + MediaStore.Images.ImageColumns.BUCKET_ID;
            String sortOrder = order + (asc ? " ASC" : " DESC");
            cursor = context.getContentResolver().query(toQuery, projection,
                    selection, null, sortOrder
            );
            readBuckets(toQuery, cursor, listFilter, items, TYPE_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;
    }

    public static List<MediaModel> getImageMediaLimited(Context context, int limit) {
        Cursor cursor = null;
        List<MediaModel> items = null;
        try {
            items = new ArrayList<MediaModel>();
            Uri toQuery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Same selection and LIMIT handling as getVideoMediaLimited, on the image collection
            // with its own MIME lists.
            String selection = buildMimeTypeSelection(MIME_PREFIX_IMAGE);
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
            if (limit > 0) {
                sortOrder += " LIMIT " + limit;
            }
            cursor = context.getContentResolver().query(toQuery,
                    null, selection, null, sortOrder
            );
            readMediaList(toQuery, cursor, items, TYPE_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Each type is capped separately, then the merge is capped again; limit 10 with 10 images and
     * 10 videos merges 20 items, sorts them and keeps the first 10.
     */
    public static List<MediaModel> getAllMediaLimited(Context context, int limit) {
        List<MediaModel> images = getImageMediaLimited(context, limit);
        List<MediaModel> videos = getVideoMediaLimited(context, limit);
        if (images == null || images.size() == 0) {
            return videos;
        }
        if (videos == null || videos.size() == 0) {
            return images;
        }
        List<MediaModel> result = new ArrayList<MediaModel>();
        result.addAll(images);
        result.addAll(videos);
        // false is passed for asc, matching the DATE_MODIFIED DESC order of both queries.
        Collections.sort(result, new MediaModelComparator(false));
        if (limit > 0 && result.size() > limit) {
            // subList returns a view backed by the merged list, not a separate copy.
            result = result.subList(0, limit);
        }
        return result;
    }

    /**
     * Rebuilds the list in a fixed order: camera buckets first, then the first "MTXX", then
     * "DCIM", "MTTT", "MTXJ", "MYXJ" and "MTGIF", then all others in their original order. E.g.
     * [Screenshots, DCIM, Camera, MTXX] becomes [album_camera, MTXX, DCIM, Screenshots].
     */
    private static void sortBuckets(List<BucketModel> buckets) {
        // A LinkedHashSet keeps insertion order and holds each bucket once by BucketModel
        // equality, so a bucket matched by an earlier pass keeps its earlier place.
        LinkedHashSet<BucketModel> set = new LinkedHashSet<BucketModel>();
        int size = buckets.size();
        for (int i = 0; i < size; i++) {
            BucketModel bucket = buckets.get(i);
            String bucketName = bucket.getName();
            // Matching names are renamed to the localized album_camera string before being added;
            // later passes compare the new name.
            if (bucketName.equalsIgnoreCase("100MEDIA") || bucketName.equalsIgnoreCase("Camera")) {
                bucket.setName(BaseApplication.getApplication().getString(R.string.album_camera));
                set.add(bucket);
            }
        }

        // The break adds only the first bucket named "MTXX"; others fall through to the last pass.
        for (int i = 0; i < size; i++) {
            String bucketName = buckets.get(i).getName();
            if (bucketName.equals("MTXX")) {
                set.add(buckets.get(i));
                break;
            }
        }

        for (int i = 0; i < size; i++) {
            String bucketName = buckets.get(i).getName();
            // "DCIM" ignores case; the other names must match exactly.
            if (bucketName.equalsIgnoreCase("DCIM") || bucketName.equals("MTTT") ||
                    bucketName.equals("MTXJ") || bucketName.equals("MYXJ") || bucketName.equals("MTGIF")) {
                set.add(buckets.get(i));
            }
        }

        // Every remaining bucket is added here, so no bucket is dropped.
        for (int i = 0; i < size; i++) {
            if (!set.contains(buckets.get(i))) {
                set.add(buckets.get(i));
            }
        }
        // Clearing and refilling the same list lets callers holding the list see the new order.
        buckets.clear();
        buckets.addAll(set);
    }

    private static boolean isHiddenDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Any "/." in the path counts, e.g. "/sdcard/.thumbs/x" is hidden; a null or empty
            // path is not.
            return path.contains("/.");
        } else {
            return false;
        }
    }

    /**
     * Builds a SQL selection of ANDed MIME conditions; for "image" with excluded {"image/gif"} and
     * included {"image/jpeg","image/png"} it yields "mime_type LIKE 'image%' AND mime_type !=
     * 'image/gif' AND mime_type IN ('image/jpeg','image/png')".
     */
    private static String buildMimeTypeSelection(String type) {
        String baseSelection = MediaStore.MediaColumns.MIME_TYPE + " LIKE '" + type + "%'";
        // Each excluded type adds its own != condition; the values are put between single quotes
        // as given.
        if (MIME_PREFIX_IMAGE.equals(type) && excludedImageMimeTypes != null && excludedImageMimeTypes.length > 0) {
            for (String mimeType : excludedImageMimeTypes) {
                baseSelection += " AND " + MediaStore.MediaColumns.MIME_TYPE + " != '" + mimeType + "'";
            }
        }
        // Only the image lists apply to the "image" prefix and only the video lists to "video".
        if (MIME_PREFIX_IMAGE.equals(type) && includedImageMimeTypes != null && includedImageMimeTypes.length > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + " IN (");
            for (int i = 0; i < includedImageMimeTypes.length; i++) {
                builder.append("'");
                builder.append(includedImageMimeTypes[i]);
                builder.append("'");
                // The last entry closes the IN list and the others are followed by a comma, so one
                // entry gives "IN ('x')".
                if (i == (includedImageMimeTypes.length - 1)) {
                    builder.append(")");
                } else {
                    builder.append(",");
                }
            }
            baseSelection += builder.toString();
        }
        if (MIME_PREFIX_VIDEO.equals(type) && excludedVideoMimeTypes != null && excludedVideoMimeTypes.length > 0) {
            for (String mimeType : excludedVideoMimeTypes) {
                baseSelection += " AND " + MediaStore.MediaColumns.MIME_TYPE + " != '" + mimeType + "'";
            }
        }
        if (MIME_PREFIX_VIDEO.equals(type) && includedVideoMimeTypes != null && includedVideoMimeTypes.length > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + " IN (");
            for (int i = 0; i < includedVideoMimeTypes.length; i++) {
                builder.append("'");
                builder.append(includedVideoMimeTypes[i]);
                builder.append("'");
                if (i == (includedVideoMimeTypes.length - 1)) {
                    builder.append(")");
                } else {
                    builder.append(",");
                }
            }
            baseSelection += builder.toString();
        }
        return baseSelection;
    }

    /**
     * Dispatches on the type code; an unknown code returns null instead of a list.
     */
    private static List<BucketModel> queryBuckets(Context context, int type, String order, boolean asc, BucketListFilter listFilter) {
        switch (type) {
            case TYPE_IMAGE:
                return queryImageBuckets(context, order, asc, listFilter);
            case TYPE_VIDEO:
                return queryVideoBuckets(context, order, asc, listFilter);
            case TYPE_ALL:
                return getAllBuckets(context, order, asc, listFilter);
            default:
                return null;
        }
    }

    /**
     * Counts rows matching the MIME filter for one type; the count is the cursor's row count.
     */
    private static int countMediaItems(Context context, int type) {
        Cursor cursor = null;
        String prefix = null;
        Uri uri = null;
        int total = 0;
        // For a type other than image or video, uri and prefix stay null; the failure that follows
        // is caught and 0 returned.
        if (type == TYPE_IMAGE) {
            prefix = MIME_PREFIX_IMAGE;
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type == TYPE_VIDEO) {
            prefix = MIME_PREFIX_VIDEO;
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        try {
            // Only _ID is projected because the row count is all that is needed.
            String[] projection = {MediaStore.MediaColumns._ID};
            String selection = buildMimeTypeSelection(prefix);
            cursor = context.getContentResolver().query(uri, projection, selection, null, null);
            if (cursor != null) {
                total = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return total;
    }

    /**
     * Reads grouped bucket rows by position, so the column order of queryImageBuckets and
     * queryVideoBuckets is required. Returns null for a null or empty cursor, otherwise the list
     * it filled.
     */
    private static List<BucketModel> readBuckets(Uri uri, Cursor cursor, BucketListFilter listFilter, List<BucketModel> result, int type) {
        if (cursor != null && cursor.moveToFirst()) {
            if (type == TYPE_IMAGE) {
                do {
                    BucketModel item = new BucketModel();
                    item.setBucketId(cursor.getString(1));
                    item.setName(cursor.getString(2));
                    item.setPath(FileUtils.getParentPath(cursor.getString(3)));
                    // The cover is the collection URI with the row's _ID appended, taken from
                    // whichever row of the bucket SQLite returned for the group.
                    Uri domain = Uri.withAppendedPath(uri, cursor.getString(0));
                    item.setCoverUri(domain);
                    item.setType(0);
                    // DATE_MODIFIED is read as an int and widened to long; getAllBuckets compares
                    // these values to pick covers.
                    item.setDateModified((long) cursor.getInt(4));
                    item.setCount(cursor.getInt(5));
                    item.setImageCount(item.getCount());
                    // Buckets with a count of zero and paths containing a "/." segment are left
                    // out.
                    if (item.getCount() > 0 && !isHiddenDirectory(item.getPath())) {
                        result.add(item);
                    }
                } while (cursor.moveToNext());
            } else if (type == TYPE_VIDEO) {
                do {
                    BucketModel item = new BucketModel();
                    item.setBucketId(cursor.getString(1));
                    item.setName(cursor.getString(2));
                    item.setPath(FileUtils.getParentPath(cursor.getString(3)));
                    Uri domain = Uri.withAppendedPath(uri, cursor.getString(0));
                    item.setCoverUri(domain);
                    item.setType(1);
                    item.setDateModified((long) cursor.getInt(4));
                    item.setCount(cursor.getInt(5));
                    item.setVideoCount(item.getCount());
                    if (item.getCount() > 0 && !isHiddenDirectory(item.getPath())) {
                        result.add(item);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed here as well as in the callers, which check isClosed first.
            cursor.close();
            // sortBuckets reorders result in place; the filter's returned list is only assigned to
            // this local.
            if (result.size() > 1) {
                if (listFilter == null) {
                    sortBuckets(result);
                } else {
                    result = listFilter.filterBuckets(result);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Reads columns by name, so it works with a full projection or any projection holding the
     * columns below; rows are appended to result in cursor order.
     */
    private static List<MediaModel> readMediaList(Uri uri, Cursor cursor, List<MediaModel> result, int type) {
        if (cursor != null) {
            if (type == TYPE_IMAGE) {
                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop does
                // not run.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MediaModel item = new MediaModel();
                    item.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
                    item.setType(TYPE_IMAGE);
                    Uri domain = ContentUris.withAppendedId(uri, item.getId());
                    item.setUri(domain);
                    item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                    item.setDateModified(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)));
                    item.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)));
                    item.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)));
                    // Every image gets the constant duration 3000L instead of a value from the
                    // provider.
                    item.setDuration(3000L);
                    result.add(item);
                    cursor.moveToNext();
                }
            } else if (type == TYPE_VIDEO) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MediaModel item = new MediaModel();
                    // The Images _ID constant is the same BaseColumns._ID column as the video one.
                    item.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
                    item.setType(TYPE_VIDEO);
                    Uri domain = ContentUris.withAppendedId(uri, item.getId());
                    item.setUri(domain);
                    item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                    item.setDateModified(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED)));
                    item.setDuration(cursor.getLong(cursor.getColumnIndex(
                            MediaStore.Video.VideoColumns.DURATION)));
                    item.setResolution(cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.VideoColumns.RESOLUTION)));
                    item.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)));
                    item.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT)));

                    // The media store duration of .mov files is read again from the file itself
                    try {
                        // Matches any path ending in the letters "mov", case-sensitive, so ".MOV"
                        // keeps the MediaStore duration.
                        if (!TextUtils.isEmpty(item.getPath()) && item.getPath().endsWith("mov")) {
                            AbstractVideoEditor videoEditor = EditorFactory.getVideoEditor(BaseApplication.getApplication());
                            if(videoEditor.open(item.getPath())) {
                                // The editor's value is scaled by 1000 and truncated, e.g. 2.5
                                // becomes 2500; the editor is closed only when open succeeded.
                                item.setDuration((long)(videoEditor.getVideoDuration() * 1000.0));
                                videoEditor.close();
                            }
                        }
                    } catch (Exception e) {
                        // A failed re-read is logged and the MediaStore duration already set is
                        // kept; the item is still added.
                        Debug.logException(e);
                    }

                    result.add(item);
                    cursor.moveToNext();
                }
            }
        }
        return result;
    }

    /**
     * Loads one row by ID with all columns and the type's MIME filter; returns null for an unknown
     * type, no matching row, or a failed query.
     */
    private static MediaModel queryMediaById(Context context, long id, int type) {
        MediaModel item = null;
        if (type == TYPE_IMAGE) {
            Cursor cursor = null;
            Uri toQuery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The ID is bound as an argument and combined with the MIME filter, so an ID whose
            // type is excluded finds no row.
            String selection = MediaStore.Images.ImageColumns._ID + "=? AND "
                    + buildMimeTypeSelection(MIME_PREFIX_IMAGE);
            String[] selection_args = new String[]{String.valueOf(id)};
            try {
                cursor = context.getContentResolver().query(
                        toQuery, null, selection, selection_args, null
                );
                if (cursor != null && cursor.moveToFirst()) {
                    item = new MediaModel();
                    item.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
                    item.setType(TYPE_IMAGE);
                    Uri domain = ContentUris.withAppendedId(toQuery, item.getId());
                    item.setUri(domain);
                    item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                    item.setDateModified(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)));
                    // Width and height are read only on API 16 and up; on older versions they stay
                    // at MediaModel's defaults.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        item.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)));
                        item.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)));
                    }
                    item.setDateAdded(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)));
                    item.setDescription(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DESCRIPTION)));
                    item.setLatitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE)));
                    item.setLongitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE)));
                    item.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE)));
                    item.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
                    item.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)));
                    item.setBucketId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)));
                    // Images get the same fixed 3000L duration as in readMediaList.
                    item.setDuration(3000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (type == TYPE_VIDEO) {
            Cursor cursor = null;
            Uri toQuery = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Video.VideoColumns._ID + "=? AND "
                    + buildMimeTypeSelection(MIME_PREFIX_VIDEO);
            String[] selection_args = new String[]{String.valueOf(id)};
            try {
                cursor = context.getContentResolver().query(
                        toQuery, null, selection, selection_args, null
                );
                if (cursor != null && cursor.moveToFirst()) {
                    item = new MediaModel();
                    item.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
                    item.setType(TYPE_VIDEO);
                    Uri domain = ContentUris.withAppendedId(toQuery, item.getId());
                    item.setUri(domain);
                    item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                    item.setDateModified(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED)));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        item.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT)));
                        item.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)));
                    }
                    item.setDateAdded(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED)));
                    item.setDescription(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DESCRIPTION)));
                    item.setLatitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Video.VideoColumns.LATITUDE)));
                    item.setLongitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Video.VideoColumns.LONGITUDE)));
                    item.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE)));
                    item.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
                    item.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)));
                    item.setBucketId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)));
                    // The provider duration is set first and may be replaced below for paths
                    // ending in "mov".
                    item.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
                    item.setResolution(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION)));

                    // The media store duration of .mov files is read again from the file itself
                    try {
                        if (!TextUtils.isEmpty(item.getPath()) && item.getPath().endsWith("mov")) {
                            AbstractVideoEditor videoEditor = EditorFactory.getVideoEditor(BaseApplication.getApplication());
                            if(videoEditor.open(item.getPath())) {
                                // Same scaling by 1000 as in readMediaList; a failure here keeps
                                // the provider duration.
                                item.setDuration((long)(videoEditor.getVideoDuration() * 1000.0));
                                videoEditor.close();
                            }
                        }
                    } catch (Exception e) {
                        Debug.logException(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return item;
    }


    /**
     * Get the mime type of the specific media file from its extension.
     *
     * @param filePath file path
     * @return return the mime type of this file, or null if the path has no extension
     */

    public static String getMimeType(String filePath) {
        String type = null;
        // The extension comes from FileUtils; a null extension skips the lookup and null is
        // returned.
        String extension = FileUtils.getExtension(filePath);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // MimeTypeMap returns null for an extension it has no mapping for.
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
