/*
 * Runs one ad load on a worker thread and reports each outcome as a Message to the given Handler.
 * run() takes the shared lock and starts a timeout on a java.util.Timer. It then reads the ads for
 * the config through AdCacheReader, lets AdSelector pick one, and passes it to the builder for
 * config.adType, which fills an AdData subclass or reports a data error. The Timer thread and
 * run() share the adLoaded and timedOut flags, so a result and a timeout status exclude each
 * other. The what codes are 0 for a result, 60001 for a status, 60002 for no ad, 60003 for an
 * exception and 60007 for incomplete ad data.
 */
package com.prirara.sdk.ad.load;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prirara.sdk.core.AdEngine;
import com.prirara.sdk.core.SdkManager;
import com.prirara.sdk.core.loader.AdConfig;
import com.prirara.sdk.core.loader.AdType;
import com.prirara.sdk.core.loader.data.AdData;
import com.prirara.sdk.core.loader.data.BannerAdInfo;
import com.prirara.sdk.core.loader.data.ExitAdInfo;
import com.prirara.sdk.core.loader.data.InterstitialAdData;
import com.prirara.sdk.core.loader.data.NativeAdData;
import com.prirara.sdk.core.loader.data.SplashAdData;
import com.prirara.sdk.data.AdCacheReader;
import com.prirara.sdk.data.storage.ImageUrlResolver;
import com.prirara.sdk.entity.MagicEntity;
import com.prirara.sdk.net.image.ImageLoader;
import com.prirara.sdk.util.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Task for loading ads.
 */
public class LoadTask implements Runnable
{
    private static final String TAG = LoadTask.class.getName();

    private AdConfig config;
    private Handler handler;
    private Context context;
    /**
     * Shared with the caller, so tasks given the same lock run their load bodies one at a time.
     */
    private ReentrantLock lock;
    /**
     * Created in scheduleTimeout and cancelled and cleared in cancelTimeout, so a later run
     * creates a new Timer.
     */
    private Timer timer;
    private TimerTask timeoutTask;
    /**
     * TimeoutTask reads and writes both flags on the Timer's own thread while run() uses them on
     * the task thread. Its check-then-set and run()'s set of adLoaded hold this task's monitor, so
     * only one of the two sends.
     */
    private volatile boolean adLoaded = false;
    private volatile boolean timedOut = false;

    /**
     * Keeps the config, lock and handler as given; a null handler turns every report into a no-op.
     * The context comes from the engine's config, while the ad read in run() uses the SdkManager
     * context instead.
     */
    public LoadTask ( AdEngine engine, AdConfig config, ReentrantLock lock, Handler handler )
    {
        this.config = config;
        this.lock = lock;
        this.handler = handler;

        context = engine.config.context;
    }

    @Override
    public void run ()
    {
        Logger.debug( TAG, "load magic ad task run." );
        // Locked before the try, so the finally only unlocks a lock this thread really holds.
        lock.lock();
        try
        {
            // Scheduled only once the lock is held, so time spent waiting for the lock does not
            // count toward config.timeout.
            scheduleTimeout();

            List< MagicEntity.AdData > ads = AdCacheReader.readAds
            (
                SdkManager.getInstance().getContext(),
                config
            );

            MagicEntity.AdData adData = AdSelector.select
            (
                context,
                ads
            );

            if ( adData != null )
            {
                // Once adLoaded is set the timer sends nothing, so fetching bitmaps in the handle
                // methods below is outside the timeout.
                synchronized ( this )
                {
                    adLoaded = true;
                }
                // If the timer fired first, the caller already has status 60001 and gets no result
                // or data error from this run.
                if ( !timedOut )
                {
                    switch ( config.adType )
                    {
                        case SPLASH:
                            handleSplash( adData );
                            break;

                        case BANNER:
                            handleBanner( adData );
                            break;

                        case INTERSTITIAL:
                            handleInterstitial( adData );
                            break;

                        case NATIVE:
                            handleNative( adData );
                            break;

                        case EXIT:
                            handleExit( adData );
                            break;

                        // An ad type with no case here sends no message at all, since adLoaded
                        // already keeps the timer silent.
                        default:
                            break;
                    }
                }
            }
            else
            {
                // adLoaded stays false on this path, so a timeout that fires before cancelTimeout
                // can send 60001 as well as this 60002.
                if ( handler != null )
                {
                    Message message = Message.obtain();
                    message.what = 60002;
                    message.obj = "no ad.";

                    handler.sendMessage( message );
                }
            }
        }
        catch ( Exception ex )
        {
            // Any Exception from reading, selecting or building lands here and is sent as 60003
            // with its message as obj, which may be null.
            Logger.error( TAG, "task exception:" + ex.getMessage() );
            if ( handler != null )
            {
                Message message = Message.obtain();
                message.what = 60003;
                message.obj = ex.getMessage();

                handler.sendMessage( message );
            }
        }
        finally
        {
            // Unlocked before cancelTimeout runs, so the timer can still fire between the two
            // calls.
            lock.unlock();
        }

        // Placed after the finally, so it runs on both the normal and the catch path; it is
        // skipped only when something other than an Exception is thrown.
        cancelTimeout();
    }

    /**
     * Reuses a Timer or TimeoutTask left in the fields and schedules the task once after
     * config.timeout milliseconds. java.util.Timer throws IllegalArgumentException for a negative
     * delay and IllegalStateException for a task already scheduled; both end in run()'s catch as
     * 60003.
     */
    private void scheduleTimeout ()
    {
        if ( timer == null )
        {
            timer = new Timer();
        }

        if ( timeoutTask == null )
        {
            timeoutTask = new TimeoutTask();
        }

        // 设置定时器
        timer.schedule
        (
            timeoutTask,
            config.timeout
        );
    }

    /**
     * Only TimeoutTask calls this, so it runs on the Timer thread; Handler.sendMessage may be
     * called from any thread.
     */
    private void sendStatus ( String status )
    {
        if ( handler != null )
        {
            Message message = Message.obtain();
            message.what = 60001;
            message.obj = status;

            handler.sendMessage( message );
        }
    }

    /**
     * Timer.cancel drops any task still scheduled and lets the timer thread end. A cancelled Timer
     * cannot take new tasks, which is why both fields are cleared.
     */
    private void cancelTimeout ()
    {
        if ( timer != null )
        {
            timer.cancel();
            timer = null;
        }
        if ( timeoutTask != null )
        {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * A splash needs both bitmaps and all three text fields. If either bitmap is null or any text
     * is null or empty, the caller gets 60007 instead of a partial ad.
     */
    private void handleSplash ( MagicEntity.AdData adData )
    {
        // 图标
        String iconPath = AdPathResolver.getIconPath( adData.getIconPath() );
        String iconUrl = ImageUrlResolver.resolve( context, iconPath );

        Bitmap iconBitmap = ImageLoader.getInstance().getBitmap( iconUrl );

        // 图片
        String imagePath;
        // A landscape orientation takes the landscape path; any other value takes the portrait
        // path. The same value is also passed to getImagePath.
        if ( config.orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            imagePath = AdPathResolver.getImagePath( adData.getLandscapePath(), config.orientation );
        }
        else
        {
            imagePath = AdPathResolver.getImagePath( adData.getPortraitPath(), config.orientation );
        }
        String imageUrl = ImageUrlResolver.resolve( context, imagePath );

        Bitmap imageBitmap = ImageLoader.getInstance().getBitmap( imageUrl );

        String appName = adData.getAppName();
        String packageName = adData.getPackageName();
        String appDesc = adData.getAppDesc();

        if ( iconBitmap != null && imageBitmap != null
            && !TextUtils.isEmpty( appName ) && !TextUtils.isEmpty( appDesc )
            && !TextUtils.isEmpty( packageName ) )
        {
            SplashAdData splashAdData = new SplashAdData();
            splashAdData.setAppName( appName );
            splashAdData.setPackageName( packageName );
            splashAdData.setAppDesc( appDesc );
            splashAdData.setIcon( iconBitmap );
            splashAdData.setImage( imageBitmap );

            splashAdData.setAdType( AdType.SPLASH.getName() );
            splashAdData.setSource( "AppMarket" );

            // Both addresses are copied without checks, so they may be null or empty even on
            // success.
            splashAdData.setActiveAddr( adData.getActiveAddr() );
            splashAdData.setAddr( adData.getAddr() );

            sendResult( splashAdData );
        }
        else
        {
            sendDataError();
        }
    }

    /**
     * A banner needs only the icon bitmap and the three text fields; no image path is resolved, so
     * orientation plays no part.
     */
    private void handleBanner ( MagicEntity.AdData adData )
    {
        // 图标
        String iconPath = AdPathResolver.getIconPath( adData.getIconPath() );
        String iconUrl = ImageUrlResolver.resolve( context, iconPath );

        Bitmap iconBitmap = ImageLoader.getInstance().getBitmap( iconUrl );

        String appName = adData.getAppName();
        String packageName = adData.getPackageName();
        String appDesc = adData.getAppDesc();

        if ( iconBitmap != null
            && !TextUtils.isEmpty( appName ) && !TextUtils.isEmpty( appDesc )
            && !TextUtils.isEmpty( packageName ) )
        {
            BannerAdInfo bannerInfo = new BannerAdInfo();
            bannerInfo.setAppName( appName );
            bannerInfo.setPackageName( packageName );
            bannerInfo.setAppDesc( appDesc );
            bannerInfo.setIcon( iconBitmap );

            bannerInfo.setAdType( AdType.BANNER.getName() );
            bannerInfo.setSource( "AppMarket" );

            bannerInfo.setActiveAddr( adData.getActiveAddr() );
            bannerInfo.setAddr( adData.getAddr() );

            sendResult( bannerInfo );
        }
        else
        {
            sendDataError();
        }
    }

    /**
     * Uses the same checks and orientation choice as handleSplash, filling an InterstitialAdData
     * instead.
     */
    private void handleInterstitial ( MagicEntity.AdData adData )
    {
        // 图标
        String iconPath = AdPathResolver.getIconPath( adData.getIconPath() );
        String iconUrl = ImageUrlResolver.resolve( context, iconPath );

        Bitmap iconBitmap = ImageLoader.getInstance().getBitmap( iconUrl );

        // 图片
        String imagePath;
        if ( config.orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            imagePath = AdPathResolver.getImagePath( adData.getLandscapePath(), config.orientation );
        }
        else
        {
            imagePath = AdPathResolver.getImagePath( adData.getPortraitPath(), config.orientation );
        }
        String imageUrl = ImageUrlResolver.resolve( context, imagePath );

        Bitmap imageBitmap = ImageLoader.getInstance().getBitmap( imageUrl );

        String appName = adData.getAppName();
        String packageName = adData.getPackageName();
        String appDesc = adData.getAppDesc();

        if ( iconBitmap != null && imageBitmap != null
            && !TextUtils.isEmpty( appName ) && !TextUtils.isEmpty( appDesc )
            && !TextUtils.isEmpty( packageName ) )
        {
            InterstitialAdData interstitialAdData = new InterstitialAdData();
            interstitialAdData.setAppName( appName );
            interstitialAdData.setPackageName( packageName );
            interstitialAdData.setAppDesc( appDesc );
            interstitialAdData.setIcon( iconBitmap );
            interstitialAdData.setImage( imageBitmap );

            interstitialAdData.setAdType( AdType.INTERSTITIAL.getName() );
            interstitialAdData.setSource( "AppMarket" );

            interstitialAdData.setActiveAddr( adData.getActiveAddr() );
            interstitialAdData.setAddr( adData.getAddr() );

            sendResult( interstitialAdData );
        }
        else
        {
            sendDataError();
        }
    }

    /**
     * Unlike the other builders, this loads no bitmaps. It only checks that the resolved icon and
     * image URLs are non-empty and passes them on as paths, so a URL whose image cannot be fetched
     * still yields a result.
     */
    private void handleNative ( MagicEntity.AdData adData )
    {
        // 图标
        String iconPath = AdPathResolver.getIconPath( adData.getIconPath() );
        String iconUrl = ImageUrlResolver.resolve( context, iconPath );

        // 图片
        String imagePath;
        if ( config.orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            imagePath = AdPathResolver.getImagePath( adData.getLandscapePath(), config.orientation );
        }
        else
        {
            imagePath = AdPathResolver.getImagePath( adData.getPortraitPath(), config.orientation );
        }

        String imageUrl = ImageUrlResolver.resolve( context, imagePath );

        String appName = adData.getAppName();
        String packageName = adData.getPackageName();
        String appDesc = adData.getAppDesc();

        if ( !TextUtils.isEmpty( iconUrl ) && !TextUtils.isEmpty( imageUrl )
            && !TextUtils.isEmpty( appName ) && !TextUtils.isEmpty( appDesc )
            && !TextUtils.isEmpty( packageName ) )
        {
            NativeAdData nativeAdData = new NativeAdData();
            nativeAdData.setAppName( appName );
            nativeAdData.setPackageName( packageName );
            nativeAdData.setAppDesc( appDesc );
            nativeAdData.setIconPath( iconUrl );
            nativeAdData.setImagePath( imageUrl );

            nativeAdData.setAdType( AdType.NATIVE.getName() );
            nativeAdData.setSource( "AppMarket" );

            nativeAdData.setActiveAddr( adData.getActiveAddr() );
            nativeAdData.setAddr( adData.getAddr() );

            sendResult( nativeAdData );
        }
        else
        {
            sendDataError();
        }
    }

    /**
     * Uses only the orientation image: no icon is resolved, and appDesc is neither checked nor
     * set, so an exit ad can succeed without a description.
     */
    private void handleExit ( MagicEntity.AdData adData )
    {
        // 图片
        String imagePath;
        if ( config.orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            imagePath = AdPathResolver.getImagePath( adData.getLandscapePath(), config.orientation );
        }
        else
        {
            imagePath = AdPathResolver.getImagePath( adData.getPortraitPath(), config.orientation );
        }
        String imageUrl = ImageUrlResolver.resolve( context, imagePath );

        Bitmap imageBitmap = ImageLoader.getInstance().getBitmap( imageUrl );

        String appName = adData.getAppName();
        String packageName = adData.getPackageName();

        if ( imageBitmap != null
            && !TextUtils.isEmpty( appName )
            && !TextUtils.isEmpty( packageName ) )
        {
            ExitAdInfo exitAdInfo = new ExitAdInfo();
            exitAdInfo.setAppName( appName );
            exitAdInfo.setPackageName( packageName );
            exitAdInfo.setImage( imageBitmap );

            exitAdInfo.setAdType( AdType.EXIT.getName() );
            exitAdInfo.setSource( "AppMarket" );

            exitAdInfo.setActiveAddr( adData.getActiveAddr() );
            exitAdInfo.setAddr( adData.getAddr() );

            sendResult( exitAdInfo );
        }
        else
        {
            sendDataError();
        }
    }

    /**
     * Every builder sends this after adLoaded is already set, so no timeout status can follow it.
     */
    private void sendDataError ()
    {
        if ( handler != null )
        {
            Message message = Message.obtain();
            message.what = 60007;
            message.obj = "ad data error.";

            handler.sendMessage( message );
        }
    }

    /**
     * Success is what 0, with the built AdData subclass as obj.
     */
    private void sendResult ( AdData adInfo )
    {
        if ( handler != null )
        {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = adInfo;

            handler.sendMessage( message );
        }
    }

    /**
     * Runs once on the Timer thread after the delay. If it takes LoadTask's monitor before run()
     * sets adLoaded, it marks timedOut and sends 60001; if it comes later, it does nothing.
     */
    private class TimeoutTask extends TimerTask
    {
        @Override
        public void run ()
        {
            synchronized ( LoadTask.this )
            {
                if ( !adLoaded )
                {
                    timedOut = true;
                    sendStatus( "load ad timeout." );
                }
            }
        }
    }
}
