package ch.garsavel.timely.tutorial.store;

import android.content.Context;

import ch.garsavel.timely.db.TimelyDatabase;
import ch.garsavel.timely.tutorial.TutorialBean;

import com.d.a.a_2;
import com.d.a.b_2;
import com.d.a.c_2;

/**
 * DAO for TutorialBean rows, bound to the TimelyDatabase singleton and the TutorialTable schema.
 */
public class TutorialDao extends b_2<TutorialBean>
{
    @Override
    public a_2 a(Context context)
    {
        return TimelyDatabase.getInstance(context);
    }

    @Override
    public c_2 a()
    {
        return new TutorialTable();
    }

    public TutorialDao(Context context)
    {
        super(context);
    }
}
