/*
 * Holds one stored set of tutorial flags, each true while that hint still has to be shown, plus
 * sync data exposed through RemoteEntry: a dirty marker, the last-modified time returned by
 * getUpdatedAt and the entity tag returned by getEtag. createDefault builds the starting record
 * with every flag set.
 */
package ch.garsavel.timely.tutorial;

import ch.garsavel.timely.sync.converter.RemoteEntry;

import java.util.Date;

public class TutorialBean implements RemoteEntry
{
    private long rowId;

    private boolean needsSwipeTutorial;
    private boolean needsTapPlusTutorial;
    private boolean needsTapMinusTutorial;
    private boolean needsSetTutorial;
    private boolean needsChallengePreviewTutorial;
    private boolean needsAlarmDetailTutorial;

    /**
     * Boxed so it can hold null; TutorialTable stores it in a nullable column through
     * BooleanConverter, while the six flags go to NOT NULL integer columns.
     */
    private Boolean dirty;

    /**
     * Read through getUpdatedAt and written through setLastModified, so the getter and setter
     * names do not match.
     */
    private Date lastModified;

    private String syncETag;

    public TutorialBean()
    {
    }

    public long getRowId()
    {
        return rowId;
    }

    public void setRowId(long rowId)
    {
        this.rowId = rowId;
    }

    public boolean getNeedsSwipeTutorial()
    {
        return needsSwipeTutorial;
    }

    public void setNeedsSwipeTutorial(boolean needsSwipeTutorial)
    {
        this.needsSwipeTutorial = needsSwipeTutorial;
    }

    public boolean getNeedsTapPlusTutorial()
    {
        return needsTapPlusTutorial;
    }

    public void setNeedsTapPlusTutorial(boolean needsTapPlusTutorial)
    {
        this.needsTapPlusTutorial = needsTapPlusTutorial;
    }

    public boolean getNeedsTapMinusTutorial()
    {
        return needsTapMinusTutorial;
    }

    public void setNeedsTapMinusTutorial(boolean needsTapMinusTutorial)
    {
        this.needsTapMinusTutorial = needsTapMinusTutorial;
    }

    public boolean getNeedsSetTutorial()
    {
        return needsSetTutorial;
    }

    public void setNeedsSetTutorial(boolean needsSetTutorial)
    {
        this.needsSetTutorial = needsSetTutorial;
    }

    public boolean getNeedsChallengePreviewTutorial()
    {
        return needsChallengePreviewTutorial;
    }

    public void setNeedsChallengePreviewTutorial(boolean needsChallengePreviewTutorial)
    {
        this.needsChallengePreviewTutorial = needsChallengePreviewTutorial;
    }

    public void setNeedsAlarmDetailTutorial(boolean needsAlarmDetailTutorial)
    {
        this.needsAlarmDetailTutorial = needsAlarmDetailTutorial;
    }

    public boolean getNeedsAlarmDetailTutorial()
    {
        return needsAlarmDetailTutorial;
    }

    public Boolean getDirty()
    {
        return dirty;
    }

    public void setDirty(Boolean dirty)
    {
        this.dirty = dirty;
    }

    /**
     * Returns lastModified; TutorialTable pairs this getter with setLastModified when writing and
     * reading the LASTMODIFIED column.
     */
    @Override
    public Date getUpdatedAt()
    {
        return lastModified;
    }

    public void setLastModified(Date lastModified)
    {
        this.lastModified = lastModified;
    }

    @Override
    public String getEtag()
    {
        return syncETag;
    }

    /**
     * Written to the SYNCEDETAG column and read back through getEtag.
     */
    public void setSyncETag(String syncETag)
    {
        this.syncETag = syncETag;
    }

    /**
     * Builds the starting record with row id 1 and all six tutorials pending. It is marked dirty,
     * has a last-modified Date of 2 ms after the epoch, and uses the etag "n/a". A plain new
     * TutorialBean() differs: id 0, every flag false, and null dirty, date and etag.
     */
    public static TutorialBean createDefault()
    {
        TutorialBean tutorial = new TutorialBean();
        tutorial.setRowId(1L);

        tutorial.setNeedsSwipeTutorial(true);
        tutorial.setNeedsTapPlusTutorial(true);
        tutorial.setNeedsTapMinusTutorial(true);
        tutorial.setNeedsSetTutorial(true);
        tutorial.setNeedsChallengePreviewTutorial(true);
        tutorial.setNeedsAlarmDetailTutorial(true);

        tutorial.setDirty(true);
        tutorial.setLastModified(new Date(2L));
        tutorial.setSyncETag("n/a");

        return tutorial;
    }
}
