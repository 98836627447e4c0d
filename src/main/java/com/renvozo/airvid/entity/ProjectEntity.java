/*
 * A persistable video project record. It holds scalar settings and caches related rows: timeline
 * clips, subtitles, word items, stickers and one word style. Each relation is fetched through the
 * DaoSession installed by __setDaoSession, queried once by this project's id, sorted where needed,
 * and kept until the matching reset call. The onlyGet variants return the cache without querying.
 * delete, update and refresh forward to the project's own DAO and need that session. The object
 * round-trips through a Parcel with its loaded relations but without the session, and clone reuses
 * that round trip to build a detached copy.
 */
package com.renvozo.airvid.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.airvid.utils.ListUtils;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ProjectEntity implements Parcelable, Cloneable {

  /**
   * Null until __setDaoSession is called. While it is null, the timeline, subtitle, word list and
   * word style getters throw DaoException when they have nothing cached, and getStickerList
   * returns null. It is transient and never written to the parcel, so every parcel copy, including
   * the result of clone, starts with no session.
   */
  private transient DaoSession daoSession;
  /**
   * Always derived from daoSession in __setDaoSession, so the two are null together. delete,
   * update and refresh throw DaoException while it is null.
   */
  private transient com.renvozo.airvid.entity.ProjectEntityDao myDao;

  /**
   * Nullable key. The relation queries pass it as the owning project id, so lists queried before
   * an id is assigned are looked up with null.
   */
  private Long id;
  /**
   * 封面
   */
  private String thumbPath;
  /**
   * Both dates go into the parcel as epoch milliseconds, with -1 standing for null.
   */
  private Date   createTime;
  private Date   lastModifyTime;
  /**
   * 时长
   */
  private long duration;
  /**
   * 拍摄位置
   */
  private String location;
  /**
   * 保存路径
   */
  private String savePath;
  /**
   * 当前项目是否已经导出完成
   */
  private boolean isFinish;
  /**
   * 片段整体的标题
   */
  private String title;
  /**
   * 方向
   */
  private int orientation;
  /**
   * 音乐路径
   */
  private String musicPath;
  /**
   * 水印Id
   */
  private Long watermarkId;

  /**
   * 背景音乐开始时间
   */
  private long musicStart;
  /**
   *背景音乐持续时间
   */
  private long musicDuration;
  /**
   * 滤镜Id
   */
  private int filterTypeId;
  /**
   * 间奏Id
   */
  private int interludeTypeId;
  /**
   * 分享的地址
   */
  private String shareLink;
  /**
   * 是否柔光
   */
  private boolean isSoftFocus;
  /**
   * 是否暗角
   */
  private boolean isDarkCorner;
  /**
   * 封面的时间戳
   */
  private long firstFrame;
  /**
   * 是否为第一次添加滤镜
   */
  private boolean isFirstEnterFilter;
  /**
   * 是否静音
   */
  private boolean isMute;
  /**
   * 音乐音量
   */
  private float musicVolume = 0.6f;
  /**
   * 是否为临时视频
   */
  private boolean isTemp;

  /**
   * 文字风格Id
   */
  private Long wordStyleId;

  /**
   * Cached target of wordStyleId. Whether it is current is decided by comparing
   * wordStyleEntity__resolvedKey with wordStyleId, not by a null check alone.
   */
  private WordStyleEntity wordStyleEntity;

  /**
   * 背景类型
   */
  private int backgroundType;

  /**
   *封面签名
   */
  private String thumbSignature;

  /**
   * A null value means the list is not loaded. getTimelineList fills it sorted by orderID,
   * setTimelineList replaces it as given, and resetTimelineList clears it so the next get queries
   * again.
   */
  private List<TimelineEntity> timelineList;

  /**
   * Same null-means-unloaded rule. The loaded list is sorted by start.
   */
  private List<SubtitleEntity> subtitleList;

  /**
   * Same null-means-unloaded rule, but the loaded list keeps query order and is not sorted.
   */
  private List<StickerItemEntity> stickerList;

  /**
   * Same null-means-unloaded rule. The loaded list is sorted by start.
   */
  private List<WordItemEntity> wordList;

  /**
   * The wordStyleId value that the cached wordStyleEntity was loaded or set for. Calling
   * setWordStyleId with a different value leaves this behind, so the next getWordStyleEntity
   * reloads.
   */
  private Long wordStyleEntity__resolvedKey;


  /**
   * Leaves every field at its default, with musicVolume at 0.6 and all relations unloaded.
   */
  public ProjectEntity() {
  }

  public ProjectEntity(Long id) {
    this.id = id;
  }

  /**
   * Sets the scalar columns only. The relations, wordStyleEntity, backgroundType and
   * thumbSignature keep their defaults, so the lists load on first get and getThumbSignature
   * yields "default".
   */
  public ProjectEntity(Long id, String thumbPath, Date createTime, Date lastModifyTime, long duration, String location, String savePath, boolean isFinish, String title, int orientation, String musicPath, Long watermarkId, long musicStart, long musicDuration, int filterTypeId, int interludeTypeId, String shareLink, boolean isSoftFocus, boolean isDarkCorner, long firstFrame, boolean isFirstEnterFilter, boolean isMute, float musicVolume, boolean isTemp, Long wordStyleId) {
    this.id = id;
    this.thumbPath = thumbPath;
    this.createTime = createTime;
    this.lastModifyTime = lastModifyTime;
    this.duration = duration;
    this.location = location;
    this.savePath = savePath;
    this.isFinish = isFinish;
    this.title = title;
    this.orientation = orientation;
    this.musicPath = musicPath;
    this.watermarkId = watermarkId;
    this.musicStart = musicStart;
    this.musicDuration = musicDuration;
    this.filterTypeId = filterTypeId;
    this.interludeTypeId = interludeTypeId;
    this.shareLink = shareLink;
    this.isSoftFocus = isSoftFocus;
    this.isDarkCorner = isDarkCorner;
    this.firstFrame = firstFrame;
    this.isFirstEnterFilter = isFirstEnterFilter;
    this.isMute = isMute;
    this.musicVolume = musicVolume;
    this.isTemp = isTemp;
    this.wordStyleId = wordStyleId;
  }

  /** called by internal mechanisms, do not call yourself. */
  public void __setDaoSession(DaoSession daoSession) {
    this.daoSession = daoSession;
    // Caching the project DAO here means delete, update and refresh need no lookup. Passing null
    // detaches both fields.
    myDao = daoSession != null ? daoSession.getProjectEntityDao() : null;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getThumbPath() {
    return thumbPath;
  }

  public void setThumbPath(String thumbPath) {
    this.thumbPath = thumbPath;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public Date getLastModifyTime() {
    return lastModifyTime;
  }

  public void setLastModifyTime(Date lastModifyTime) {
    this.lastModifyTime = lastModifyTime;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getSavePath() {
    return savePath;
  }

  public void setSavePath(String savePath) {
    this.savePath = savePath;
  }

  public boolean getIsFinish() {
    return isFinish;
  }

  public void setIsFinish(boolean isFinish) {
    this.isFinish = isFinish;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public String getMusicPath() {
    return musicPath;
  }

  public void setMusicPath(String musicPath) {
    this.musicPath = musicPath;
  }


  public Long getWatermarkId() {
    return watermarkId;
  }

  public void setWatermarkId(Long watermarkId) {
    this.watermarkId = watermarkId;
  }

  public long getMusicStart() {
    return musicStart;
  }

  public void setMusicStart(long musicStart) {
    this.musicStart = musicStart;
  }

  public long getMusicDuration() {
    return musicDuration;
  }

  public void setMusicDuration(long musicDuration) {
    this.musicDuration = musicDuration;
  }

  public int getFilterTypeId() {
    return filterTypeId;
  }

  public void setFilterTypeId(int filterTypeId) {
    this.filterTypeId = filterTypeId;
  }

  public int getInterludeTypeId() {
    return interludeTypeId;
  }

  public void setInterludeTypeId(int interludeTypeId) {
    this.interludeTypeId = interludeTypeId;
  }

  public String getShareLink() {
    return shareLink;
  }

  public void setShareLink(String shareLink) {
    this.shareLink = shareLink;
  }

  public boolean getIsSoftFocus() {
    return isSoftFocus;
  }

  public void setIsSoftFocus(boolean isSoftFocus) {
    this.isSoftFocus = isSoftFocus;
  }

  public boolean getIsDarkCorner() {
    return isDarkCorner;
  }

  public void setIsDarkCorner(boolean isDarkCorner) {
    this.isDarkCorner = isDarkCorner;
  }

  public long getFirstFrame() {
    return firstFrame;
  }

  public void setFirstFrame(long firstFrame) {
    this.firstFrame = firstFrame;
  }

  public boolean getIsFirstEnterFilter() {
    return isFirstEnterFilter;
  }

  public void setIsFirstEnterFilter(boolean isFirstEnterFilter) {
    this.isFirstEnterFilter = isFirstEnterFilter;
  }

  public boolean getIsMute() {
    return isMute;
  }

  public void setIsMute(boolean isMute) {
    this.isMute = isMute;
  }

  public float getMusicVolume() {
    return musicVolume;
  }

  public void setMusicVolume(float musicVolume) {
    this.musicVolume = musicVolume;
  }

  public boolean getIsTemp() {
    return isTemp;
  }

  public void setIsTemp(boolean isTemp) {
    this.isTemp = isTemp;
  }

  public Long getWordStyleId() {
    return wordStyleId;
  }

  public void setWordStyleId(Long wordStyleId) {
    this.wordStyleId = wordStyleId;
  }
    /** To-one relationship, resolved on first access. */
    public WordStyleEntity getWordStyleEntity() {
        // The key is read once, so the comparison and the load below use the same value even if
        // wordStyleId changes meanwhile.
        Long __key = this.wordStyleId;
        // Entity present but never resolved, as after unparceling with a null key. Going through
        // setWordStyleEntity copies the entity's id into wordStyleId and records it as resolved,
        // so no query runs.
        if (wordStyleEntity != null && wordStyleEntity__resolvedKey == null) {
            setWordStyleEntity(wordStyleEntity);
        } else if(wordStyleEntity__resolvedKey == null || !wordStyleEntity__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WordStyleEntityDao targetDao = daoSession.getWordStyleEntityDao();
            // The load runs outside the lock, and only publishing the result is guarded.
            WordStyleEntity wordStyleEntityNew = targetDao.load(__key);
            // Entity and key are written together under the same monitor that setWordStyleEntity
            // uses, so they are published as a matching pair.
            synchronized (this) {
                wordStyleEntity = wordStyleEntityNew;
                wordStyleEntity__resolvedKey = __key;
            }
        }
        return wordStyleEntity;
    }

    public WordStyleEntity onlyGetWordStyleEntity () {
        return wordStyleEntity;
    }

    public void setWordStyleEntity(WordStyleEntity wordStyleEntity) {
        synchronized (this) {
            this.wordStyleEntity = wordStyleEntity;
            // A null entity clears both ids. Otherwise the id is taken from the entity and also
            // stored as resolved, so a following get sees them equal and does not query.
            wordStyleId = wordStyleEntity == null ? null : Long.valueOf(wordStyleEntity.getId());
            wordStyleEntity__resolvedKey = wordStyleId;
        }
    }


    /**
     * Returns whatever is cached, possibly null. It never queries, so it also works on a detached
     * entity.
     */
    public List<TimelineEntity> onlyGetTimelineList() {
        return timelineList;
    }

    /**
     * Synchronized on the same monitor the getter uses when publishing, so a reset cannot
     * interleave with that publish step.
     */
    public synchronized void resetTimelineList() {
        timelineList = null;
    }



    public List<SubtitleEntity> onlyGetSubtitleList() {
        return subtitleList;
    }

    public synchronized void resetSubtitleList() {
        subtitleList = null;
    }



    /**
     * Replaces the cache as given: no sorting, and nothing is written to the database.
     */
    public void setWordList(List<WordItemEntity> wordList) {
        this.wordList = wordList;
    }

    public List<WordItemEntity> onlyGetWordList() {
        return wordList;
    }

    public synchronized void resetWordList() {
        wordList = null;
    }



    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<StickerItemEntity> getStickerList() {
        // Unlike the other relation getters, a detached entity yields null here instead of a
        // DaoException.
        if (stickerList == null) {
            if (daoSession == null) {
                return null;
            }
            // The query runs outside the lock. The recheck inside keeps whichever list was
            // published first when two threads load at once, and the later result is dropped.
            List<StickerItemEntity> stickerListNew = daoSession.getStickerItemEntityDao()._queryProjectEntity_StickerList(id);
            synchronized (this) {
                if(stickerList == null) {
                    stickerList = stickerListNew;
                }
            }
        }
        return stickerList;
    }

    public List<StickerItemEntity> onlyGetStickerList() {
        return stickerList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetStickerList() {
        stickerList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires an attached entity, meaning __setDaoSession was called with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void updateDuration() {
        // The accumulator is an int, so += converts each running sum back to int. The final value
        // is widened to long by setDuration.
        int duration = 0;
        // Calls getTimelineList, which loads the clips if needed and throws when detached. Each
        // clip adds its duration divided by its speed. Example: clips of 3000 at speed 2 and 1000
        // at speed 1 give 1500 + 1000 = 2500.
        for (TimelineEntity timelineEntity : getTimelineList()) {
            duration += timelineEntity.getDuration() / timelineEntity.getSpeed();
        }
        setDuration(duration);
    }

    public String getThumbSignature() {
        // Substitutes and stores "default", so this getter never returns null and later parcel
        // writes carry that value.
        if(thumbSignature == null) {
            thumbSignature = "default";
        }
        return thumbSignature;
    }

    public void setThumbSignature(String thumbSignature) {
        this.thumbSignature = thumbSignature;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    /**
     * Replaces the cached clips unsorted and without persisting them. Pass null to force a reload.
     */
    public void setTimelineList(List<TimelineEntity> timelineList) {
        this.timelineList = timelineList;
    }


    /**
     * The copy comes from a parcel round trip, so it has no DAO session: update, delete and
     * refresh on it throw, and its lists are separate instances. Because the lists are loaded
     * first, a detached original with an unloaded timeline, subtitle or word list throws here.
     */
    @Override
    public ProjectEntity clone() {
        // load the lazy lists so they are copied along
        getTimelineList();
        getWordList();
        getSubtitleList();
        getStickerList();
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Rewinding is required, otherwise createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        ProjectEntity target = ProjectEntity.CREATOR.createFromParcel(parcel);
        // Returns the parcel to the pool only after the copy has been fully read.
        parcel.recycle();
        return target;
    }


    public List<TimelineEntity> getTimelineList() {
        if (timelineList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<TimelineEntity> timelineListNew = daoSession.getTimelineEntityDao()._queryProjectEntity_TimelineList(id);
            // Sorting happens before publishing, so the cached list is always in ascending orderID
            // order. Example: orderIDs 3, 1, 2 come back as 1, 2, 3.
            if (!ListUtils.isEmpty(timelineListNew)) {
                Collections.sort(timelineListNew, new Comparator<TimelineEntity>() {
                    @Override
                    public int compare(TimelineEntity lhs, TimelineEntity rhs) {
                        return lhs.getOrderID() - rhs.getOrderID();
                    }
                });
            }
            synchronized (this) {
                if (timelineList == null) {
                    timelineList = timelineListNew;
                }
            }
        }
        return timelineList;
    }

    public List<SubtitleEntity> getSubtitleList() {
        if (subtitleList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<SubtitleEntity> subtitleListNew = daoSession.getSubtitleEntityDao()._queryProjectEntity_SubtitleList(id);
            if (!ListUtils.isEmpty(subtitleListNew)) {
                Collections.sort(subtitleListNew, new Comparator<SubtitleEntity>() {
                    @Override
                    public int compare(SubtitleEntity lhs, SubtitleEntity rhs) {
                        // Orders subtitles by ascending start.
                        return (int) (lhs.getStart() - rhs.getStart());
                    }
                });
            }
            synchronized (this) {
                if (subtitleList == null) {
                    subtitleList = subtitleListNew;
                }
            }
        }
        return subtitleList;
    }

    public List<WordItemEntity> getWordList() {
        if (wordList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<WordItemEntity> wordListNew = daoSession.getWordItemEntityDao()._queryProjectEntity_WordList(id);
            if (ListUtils.isNotEmpty(wordListNew)) {
                Collections.sort(wordListNew, new Comparator<WordItemEntity>() {
                    @Override
                    public int compare(WordItemEntity lhs, WordItemEntity rhs) {
                        // Orders word items by ascending start.
                        return lhs.getStart() - rhs.getStart();
                    }
                });
            }
            synchronized (this) {
                if (wordList == null) {
                    wordList = wordListNew;
                }
            }
        }
        return wordList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field by field;
        // adding a field means inserting it at the same position on both sides. writeValue is used
        // for Long fields so that null survives.
        dest.writeValue(this.id);
        dest.writeString(this.thumbPath);
        // A null date is written as -1, and the constructor maps -1 back to null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.lastModifyTime != null ? this.lastModifyTime.getTime() : -1);
        dest.writeLong(this.duration);
        dest.writeString(this.location);
        dest.writeString(this.savePath);
        // Booleans travel as byte 1 or 0 and are read back as nonzero meaning true.
        dest.writeByte(this.isFinish ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeInt(this.orientation);
        dest.writeString(this.musicPath);
        dest.writeValue(this.watermarkId);
        dest.writeLong(this.musicStart);
        dest.writeLong(this.musicDuration);
        dest.writeInt(this.filterTypeId);
        dest.writeInt(this.interludeTypeId);
        dest.writeString(this.shareLink);
        dest.writeByte(this.isSoftFocus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDarkCorner ? (byte) 1 : (byte) 0);
        dest.writeLong(this.firstFrame);
        dest.writeByte(this.isFirstEnterFilter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMute ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.musicVolume);
        dest.writeByte(this.isTemp ? (byte) 1 : (byte) 0);
        dest.writeValue(this.wordStyleId);
        // The cached style and its resolved key travel together, so a copy that kept a matching
        // key returns the style without querying. A copy still has no session, however.
        dest.writeParcelable(this.wordStyleEntity, flags);
        dest.writeValue(this.wordStyleEntity__resolvedKey);
        dest.writeTypedList(this.timelineList);
        dest.writeTypedList(this.subtitleList);
        dest.writeTypedList(this.wordList);
        // Written with writeList, not writeTypedList, and read back with readList into a fresh
        // list.
        dest.writeList(this.stickerList);
        dest.writeInt(this.backgroundType);
        dest.writeString(this.thumbSignature);
    }

    @Override
    public int describeContents() {
        // No special contents in the parcel.
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. daoSession and myDao stay
     * null, so the result is detached.
     */
    protected ProjectEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.thumbPath = in.readString();
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpLastModifyTime = in.readLong();
        this.lastModifyTime = tmpLastModifyTime == -1 ? null : new Date(tmpLastModifyTime);
        this.duration = in.readLong();
        this.location = in.readString();
        this.savePath = in.readString();
        this.isFinish = in.readByte() != 0;
        this.title = in.readString();
        this.orientation = in.readInt();
        this.musicPath = in.readString();
        this.watermarkId = (Long) in.readValue(Long.class.getClassLoader());
        this.musicStart = in.readLong();
        this.musicDuration = in.readLong();
        this.filterTypeId = in.readInt();
        this.interludeTypeId = in.readInt();
        this.shareLink = in.readString();
        this.isSoftFocus = in.readByte() != 0;
        this.isDarkCorner = in.readByte() != 0;
        this.firstFrame = in.readLong();
        this.isFirstEnterFilter = in.readByte() != 0;
        this.isMute = in.readByte() != 0;
        this.musicVolume = in.readFloat();
        this.isTemp = in.readByte() != 0;
        this.wordStyleId = (Long) in.readValue(Long.class.getClassLoader());
        this.wordStyleEntity = in.readParcelable(WordStyleEntity.class.getClassLoader());
        this.wordStyleEntity__resolvedKey = (Long) in.readValue(Long.class.getClassLoader());
        this.timelineList = in.createTypedArrayList(TimelineEntity.CREATOR);
        this.subtitleList = in.createTypedArrayList(SubtitleEntity.CREATOR);
        this.wordList = in.createTypedArrayList(WordItemEntity.CREATOR);
        // readList appends into an existing list, so one is created first. As a result, a rebuilt
        // entity never has a null sticker list.
        this.stickerList = new ArrayList<StickerItemEntity>();
        in.readList(this.stickerList, StickerItemEntity.class.getClassLoader());
        this.backgroundType = in.readInt();
        this.thumbSignature = in.readString();
    }

    /**
     * Used by the platform to rebuild entities from a Parcel, and by clone for its round trip.
     */
    public static final Creator<ProjectEntity> CREATOR = new Creator<ProjectEntity>() {
        @Override
        public ProjectEntity createFromParcel(Parcel source) {
            return new ProjectEntity(source);
        }

        @Override
        public ProjectEntity[] newArray(int size) {
            // Provides typed arrays when the platform unparcels arrays of this type.
            return new ProjectEntity[size];
        }
    };

}
