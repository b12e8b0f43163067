/*
 * Gives the generic BaseDao access to TutorialBean rows by supplying the app's TimelyDatabase
 * instance and a TutorialTable mapper that converts between rows and beans.
 */
package ch.garsavel.timely.tutorial.store;

import android.content.Context;

import ch.garsavel.timely.db.TimelyDatabase;
import ch.garsavel.timely.tutorial.TutorialBean;

import com.data.orm.BaseDatabase;
import com.data.orm.BaseDao;
import com.data.orm.TableMapper;

public class TutorialDao extends BaseDao<TutorialBean>
{
    @Override
    public BaseDatabase getDatabase(Context context)
    {
        return TimelyDatabase.getInstance(context);
    }

    @Override
    public TableMapper createMapper()
    {
        return new TutorialTable();
    }

    public TutorialDao(Context context)
    {
        super(context);
    }
}
