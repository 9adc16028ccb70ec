/*
 * Holds upload fields: access key id, host, policy and signature, plus the target file URL and
 * path.
 */
package com.ld.game.core.bean;

public class UploadAuthDto {
    public String accessKeyId;
    public String host;
    public String policy;
    public String signature;
    public String fileUrl;
    public String filePath;
}
