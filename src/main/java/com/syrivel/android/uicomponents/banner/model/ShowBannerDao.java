/*
 * Finds the banner images to show: fixed asset banners matched by wildcard in a
 * resolution-specific folder, and promo banners read from the local show database. For promo
 * banners, findPromoBanner may first swap the slot code for one tied to a category, then loads
 * matching rows into BannerDto objects and shuffles them. It then asks an image provider for each
 * row's images. A result callback adds a ShowPromoBanner to the shared output list only when the
 * hashed image file already exists on local storage, so rows with no usable image are dropped.
 */
package com.syrivel.android.uicomponents.banner.model;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.android.core.domain.advertisment.PromoSlotType;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowBannerDao {

    /**
     * Folder that holds released banner files; the hashed image name is joined to it before the
     * full path is resolved.
     */
    public static final String BANNER_FOLDER = "file_resources";

    public static List<String> findShowBanners(Context context) {
        // Returns assets in the resolved folder that match either the fixed header file name or
        // any logo-banner-*.png pattern.
        return SherpaFileUtils.findAssetsByWildCards(context, getBannerFilePath(context), "home_header.png", "logo-banner-*.png");
    }

    private static String getBannerFilePath(Context context) {
        // The localized directory string is a format pattern, and its placeholder is filled with
        // the resolution derived from the display density.
        String path = SherpaFileUtils.getLocalizedAssetDirPath(R.string.asset_show_banner_dir_path, context);
        return String.format(path, DensityUtils.resolveResolution(context));
    }

    public static List<ShowPromoBanner> findPromoBanner(final Context context, String promoSlotCode, String entityId) {
        // Purchasable slot types have their code replaced by one looked up with entityId as the
        // category; other codes pass through unchanged.
        promoSlotCode = resolvePromoSlotCode(context, promoSlotCode, entityId);
        List<BannerDto> promoBanners = findSponsorizedHeaderByPromoSlotCode(context, promoSlotCode);
        // Shuffles the queried list in place, so banner order can differ from one call to the
        // next.
        Collections.shuffle(promoBanners);
        final ImageResourceProvider provider = newImageProvider(context);

        final List<ShowPromoBanner> banners = new ArrayList<>();
        for (BannerDto bannerDto : promoBanners) {
            // Each successful image result is handed to the processor, which appends to the same
            // banners list that this method returns.
            provider.queryAdImages(bannerDto.purchasedPromoID).applyOnSuccessfullyResult(newBannerQueryResultProcessor(context,banners,bannerDto));
        }
        return banners;
    }

    private static String resolvePromoSlotCode(Context context, String promoSlotCode, String categoryId) {
        PromoSlotType type = PromoSlotType.fromAppDriverPromoId(promoSlotCode);
        if (type.isPurchasable) {
            promoSlotCode = findBannerCodeByCategoryId(context, categoryId, type);
        }
        return promoSlotCode;
    }

    private static String findBannerCodeByCategoryId(Context context, String categoryId, PromoSlotType type) {
        // Binds the category and a prefix parameter built from the slot type's databasePrefix, and
        // returns the single string the query yields.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_code_by_categoryid)
                .addStringParam(":category", categoryId).addStringPrefixParam(":promoSlotType", type.databasePrefix)
                .execForString();
    }

    private static List<BannerDto> findSponsorizedHeaderByPromoSlotCode(Context context, String promoSlotCode) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_banner).addStringParam(":promoId", promoSlotCode)
                .list(new SQLiteQuery.SqliteTemplate<BannerDto>() {
                    @Override
                    public BannerDto execute(Cursor resultSet) throws Exception {
                        // Columns 0 to 2 are read by position, so the SQL must select promo slot
                        // ID, exhibitor ID and purchased promo ID in that order; smart_action is
                        // looked up by name.
                        BannerDto ban = new BannerDto();
                        ban.promoSlotID = resultSet.getString(0);
                        ban.exhibitorId = resultSet.getString(1);
                        ban.purchasedPromoID = resultSet.getString(2);
                        ban.smartAction = resultSet.getString(resultSet.getColumnIndex("smart_action"));

                        return ban;
                    }
                });
    }

    private static ImageResourceProvider newImageProvider(Context context) {
        // The provider is created for a screen context built from the given Context.
        DisplayContextProviderFactory factory = new DisplayContextProviderFactory();
        return PluginFactory.createImageResourceProviderFactory()
                .createBannerAdResourceProvider(factory.createScreenContext(context), context);
    }

    private static ImageQueryResultStrategy newBannerQueryResultProcessor(final Context context, final List<ShowPromoBanner> banners, final BannerDto bannerDto) {
        return new ImageQueryResultStrategy() {
            @Override
            public void processResult(ImageResource imageResource) {
                String imageFilePath = imageResource.getImagePath();
                // The local file name is the MD5 hash of the image path, so the same path always
                // maps to the same file under BANNER_FOLDER.
                String bannerFileName = HashUtil.hashMD5(imageFilePath);
                bannerFileName = FileUtil.concatFileName(BANNER_FOLDER, bannerFileName);
                String resolvedFilePath = SherpaFileUtils.getReleasedFilePath(context, bannerFileName);
                // A banner whose file has not been released locally is skipped without error.
                if (FileUtil.fileExist(resolvedFilePath)) {
                    String action = bannerDto.smartAction;
                    // With no smart action the row falls back to an exhibitor detail action, e.g.
                    // exhibitorId "42" gives "exhibitordetail/42".
                    if (StringUtils.isNullOrEmpty(action)) {
                        action = "exhibitordetail/" + bannerDto.exhibitorId;
                    }
                    banners.add(new ShowPromoBanner(resolvedFilePath, action, bannerDto.purchasedPromoID));

                }
            }
        };
    }
}
