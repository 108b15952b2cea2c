/*
 * One voice clip: its server URL and the name of the local file it is saved to.
 */
package domain;

import java.io.File;

/**
 * 一段语音：服务器地址和下载到本地的文件
 */
public class SoundDomain {
    private String remoteUrl;
    private String name;

    public SoundDomain(String remoteUrl, String name) {
        this.remoteUrl = remoteUrl;
        this.name = name;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /**
     * 本地文件：声音目录下的 名称.mp3
     */
    public String getLocalPath() {
        // Built from SoundConfig.LOCAL_SOUND_PATH and the name: name "A" gives that directory, a
        // separator and "A.mp3".
        return SoundConfig.LOCAL_SOUND_PATH + File.separator + name + ".mp3";
    }
}
