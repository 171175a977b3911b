/*
 * Keeps one lazily created twitter4j client, configured with the consumer key and secret that
 * EcodriveKeysHelper returns. getRequestToken asks an unauthenticated client from the factory for
 * an OAuth request token with the callback URL and caches it. setTwitterFactory then swaps the
 * held client for one bound to an access token. reset replaces the static instance, so the next
 * getInstance starts from a client with no token and no cached request token.
 */
package com.selledor.ecodrive.util;

import android.content.Context;

import com.selledor.ecodrive.utils.EcodriveKeysHelper;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Holds the Twitter client configured with the application's consumer keys.
 *
 */
public final class TwitterUtil {

    private static TwitterUtil instance;
    private Twitter twitter;
    private RequestToken requestToken = null;
    private TwitterFactory twitterFactory = null;

    public TwitterUtil(Context context) {

        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setOAuthConsumerKey(EcodriveKeysHelper.getInstance(context).getSocialParameter("twitterAppConsumerKey"));
        configurationBuilder.setOAuthConsumerSecret(EcodriveKeysHelper.getInstance(context).getSocialParameter("twitterAppSecretKey"));

        Configuration configuration = configurationBuilder.build();
        twitterFactory = new TwitterFactory(configuration);
        twitter = twitterFactory.getInstance();
    }

    /**
     * Gets an instance of the TwitterUtil.
     *
     * @return An instance of the TwitterUtil.
     */
    public static TwitterUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TwitterUtil(context);
        }
        return instance;
    }

    public TwitterFactory getTwitterFactory() {
        return twitterFactory;
    }

    public void setTwitterFactory(AccessToken accessToken) {
        // After this, getTwitter returns a client acting for the user behind accessToken.
        twitter = twitterFactory.getInstance(accessToken);
    }

    public Twitter getTwitter() {
        return twitter;
    }

    public RequestToken getRequestToken(Context context) {
        // The token is fetched once. If the request throws, the field stays null and the next call
        // tries again.
        if (requestToken == null) {
            try {
                requestToken = twitterFactory.getInstance().getOAuthRequestToken(
                        EcodriveKeysHelper.getInstance(context).getSocialParameter("twitterCallbackUrl"));
            } catch (TwitterException e) {
                e.printStackTrace();
            }
        }
        return requestToken;
    }

    public void reset(Context context) {
        // Objects already held by callers keep their old client and token; only later getInstance
        // calls see the new object.
        instance = new TwitterUtil(context);
    }
}
