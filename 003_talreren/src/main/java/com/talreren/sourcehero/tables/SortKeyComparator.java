/*
 * Orders LicenseInfo entries by a list of sort keys applied in turn: the first key whose
 * comparison is non-zero decides, and each key's flag picks ascending (true) or descending
 * (false). Key index 0 compares license keys as relative paths built by
 * ExplorerUtils.makeRelativePath from diskItems and basePath; 1 compares product, 2 last used
 * date, 3 usage count and 4 licensee, with text compared ignoring case.
 */
package com.talreren.sourcehero.tables;

import com.talreren.sourcehero.common.IndexedFlag;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class SortKeyComparator extends ArrayList implements Comparator
{
    private IndexedFlagList sortKeys = new IndexedFlagList();
    private boolean diskItems = false;
    private String basePath = "";
    private LicenseInfoList settings = new LicenseInfoList();

    public SortKeyComparator(LicenseInfoList settings, IndexedFlagList sortKeys, boolean diskItems, String basePath)
    {
        this.settings = settings;
        this.sortKeys = sortKeys;
        this.diskItems = diskItems;
        this.basePath = basePath;
    }

    public int compare(Object o1, Object o2)
    {
        // If either is null, they are considered as equal.
        if (o1 == null || o2 == null)
            return 0;

        int keysCount = sortKeys.size();

        // If sort keys are not yet set, they are treated as equal.
        if (keysCount == 0)
        {
            assert (false);
            return 0;
        }

        LicenseInfo settings1 = (LicenseInfo)o1;
        LicenseInfo settings2 = (LicenseInfo)o2;

        if (settings1 == null || settings2 == null)
        {
            assert (false);
            return 0;
        }

        int result = 0;
        // The loop stops at the first key with a non-zero result. Example: keys [product
        // ascending, usage count descending] with equal products and usage counts 3 and 5 give
        // keyValue -1 from the usage key, negated to 1, so the entry with 5 sorts first.
        for (int i = 0; i < keysCount && result == 0; i++)
        {
            IndexedFlag key = (IndexedFlag)sortKeys.get(i);
            int keyValue = 0;
            // A key index outside 0 to 4 leaves keyValue at 0, so that key never decides the
            // order.
            int keyIndex = key.index;
            String path1 = ExplorerUtils.makeRelativePath(settings1.licenseKey, diskItems, basePath);
            String path2 = ExplorerUtils.makeRelativePath(settings2.licenseKey, diskItems, basePath);

            switch (keyIndex)
            {
            case 0: // Name.
                keyValue = path1.compareToIgnoreCase(path2);
                break;
            case 1: // Product.
                keyValue = settings1.product.compareToIgnoreCase(settings2.product);
                break;
            case 2: // Last used date.
                if (settings1.lastUsedDate.after(settings2.lastUsedDate))
                    keyValue = 1;
                else if (settings1.lastUsedDate.before(settings2.lastUsedDate))
                    keyValue = -1;
                else
                    keyValue = 0;
                break;
            case 3: // Usage count.
                if (settings1.usageCount == settings2.usageCount)
                    keyValue = 0;
                else if (settings1.usageCount > settings2.usageCount)
                    keyValue = 1;
                else
                    keyValue = -1;
                break;
            case 4: // Licensee.
                keyValue = settings1.licensee.compareToIgnoreCase(settings2.licensee);
            }

            // A false flag negates the comparison, turning that key's ascending order into
            // descending; zero stays zero, so ties pass on to the next key.
            result = key.flag ? keyValue : -keyValue;
        }

        return result;
    }
}
