package com.app.utils;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class CacheFileNameGenerator implements FileNameGenerator {  // 实现 FileNameGenerator 接口，负责生成文件名称

    private static final int MAX_EXTENSION_LENGTH = 4;  // 扩展名的最大长度

    @Override
    public String generate(String url) {

        String extension = getExtension(url);  // 先根据url获取该文件的后缀名
        String fileName = ProxyCacheUtils.computeMD5(url);  // 根据url生成文件名
        // No dot is appended when the extension is empty.
        return TextUtils.isEmpty(extension)?fileName:fileName + "." + extension;  // 将名字组合成完整的文件名
    }

    private String getExtension(String url) {
        String extension = "";  // 初始化扩展名为空字符串
        int dotIndex = url.lastIndexOf('.');  // 查找最后一个点号的位置
        int slashIndex = url.lastIndexOf('/');  // 查找最后一个斜杠的位置

        // Takes the text after the last dot only if that dot follows the last slash and leaves at
        // most MAX_EXTENSION_LENGTH (4) characters. For "/v.mpeg" (length 7, dot at 2), 2+2+4=8>7,
        // so the result is "mpeg".
        if (dotIndex != -1 && dotIndex > slashIndex  // 确保点号存在且位于最后一个斜杠之后
                && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {  // 确保后缀足够短
            extension = url.substring(dotIndex + 1, url.length()); // 提取扩展名
        }
        return extension;
    }

}
