/*
 * Shares text about the game through the system share sheet. Each public method builds its message
 * from a string resource plus the store URL from GameConfig. It then wraps the message in an
 * ACTION_SEND intent whose subject is the common share title. Finally it opens a chooser through
 * the Context given at construction.
 */
package com.norletra.magicjewels.misc;

import android.content.Context;
import android.content.Intent;

import com.norletra.magicjewels.R;
import com.norletra.magicjewels.game.GameConfig;

public class ShareManager
{
    private Context mContext;

    public ShareManager(Context context)
    {
        mContext = context;
    }

    public void shareGeneral()
    {
        String text = getString(R.string.IDS_SHARE_GENERAL) + " " +
                getMarketUrl();
        Intent intent = getIntent(getString(R.string.IDS_SHARE_TITLE),
                                    text);
        startIntent(intent);
    }

    public void shareLevelCompleted(int starsCount, int scoreTotal)
    {
        int idRes;

        // Star counts 1 to 3 pick the matching message. Any other count, including 0, a negative
        // value or more than 3, uses the _0 message.
        switch (starsCount)
        {
            case 1:
                idRes = R.string.IDS_SHARE_LEVEL_FINISHED_1;
                break;
            case 2:
                idRes = R.string.IDS_SHARE_LEVEL_FINISHED_2;
                break;
            case 3:
                idRes = R.string.IDS_SHARE_LEVEL_FINISHED_3;
                break;
            default:
                idRes = R.string.IDS_SHARE_LEVEL_FINISHED_0;
                break;
        }

        // Example: 2 stars and a score of 1500 give the level-2 text, then " 1500. ", then the
        // URL.
        String text = getString(idRes) + " " + Integer.toString(scoreTotal) +
                ". " + getMarketUrl();
        Intent intent = getIntent(getString(R.string.IDS_SHARE_TITLE),
                text);
        startIntent(intent);
    }

    public void shareGameFinished()
    {
        String text = getString(R.string.IDS_SHARE_GAME_FINISHED) + " " +
                getMarketUrl();
        Intent intent = getIntent(getString(R.string.IDS_SHARE_TITLE),
                text);
        startIntent(intent);
    }

    private Intent getIntent(String title, String text)
    {
        String mimeType = "text/plain";
        // ACTION_SEND with the text/plain type offers the message to apps that accept plain text.
        // The subject and body go in the standard extras.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        return intent;
    }

    private void startIntent(Intent intent)
    {
        // Wrapping the intent in a chooser shows the app picker, titled with the share-via string,
        // every time.
        mContext.startActivity( Intent.createChooser(intent, getString(
                R.string.IDS_SHARE_SHARE_VIA)));
    }

    private String getString(int idRes)
    {
        return mContext.getString(idRes);
    }

    private String getMarketUrl()
    {
        return GameConfig.getInstance().getMarketUrl();
    }
}
