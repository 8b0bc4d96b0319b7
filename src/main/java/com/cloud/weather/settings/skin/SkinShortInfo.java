/*
 * Holds the display fields of one skin: name, author, version, file path, file name and skin
 * engine version. setAuthor and setVersion store their argument after a fixed label, so the
 * getters return ready-to-show text, and an unset author or version returns the bare label. For
 * example, setVersion("1.2") makes getVersion return "版本：1.2". The engine version stays 0 until it
 * is set.
 */
package com.cloud.weather.settings.skin;

public class SkinShortInfo
{
    private static final String KAuthor = "作者：";
    private static final String KVersion = "版本：";

    private String mName = "";
    private String mAuthor = KAuthor;
    private String mVersion = KVersion;
    private String mFullPath = "";
    private String mFileName = "";

    private int mSkinEngineVersion;


    public void setName(String name)
    {
        mName = name;
    }


    public String getName()
    {
        return mName;
    }


    public void setAuthor(String author)
    {
        mAuthor = KAuthor + author;
    }


    public String getAuthor()
    {
        return mAuthor;
    }


    public void setVersion(String version)
    {
        mVersion = KVersion + version;
    }


    public String getVersion()
    {
        return mVersion;
    }


    public void setFullPath(String path)
    {
        mFullPath = path;
    }


    public String getFullPath()
    {
        return mFullPath;
    }


    public void setFileName(String name)
    {
        mFileName = name;
    }


    public String getFileName()
    {
        return mFileName;
    }


    public void setEngineVersion(int version)
    {
        mSkinEngineVersion = version;
    }


    public int getEngineVersion()
    {
        return mSkinEngineVersion;
    }
}
