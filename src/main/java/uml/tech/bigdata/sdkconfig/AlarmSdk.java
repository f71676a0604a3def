/*
 * Fetches an XML document over HTTP and builds a map from each fault code to its fault name, then
 * answers name lookups by code. Every constructor loads the map once; the cron variant also starts
 * the shared Hutool scheduler if it is not running and reloads on that schedule.
 */
package uml.tech.bigdata.sdkconfig;

import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.XmlUtil;
import cn.hutool.cron.CronUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内部报警工具
 */
public class AlarmSdk {
    private Log log = LogFactory.get();

    /**
     * Each reload builds a fresh map and swaps the reference, so readers see a complete old or new
     * map; volatile publishes the swap to other threads.
     */
    public volatile Map<String, String> alarmMap = new HashMap<>();

    private String url = "http://192.168.11.8/alarm_code.xml";

    public AlarmSdk() {
        log.info("初始化内部报警工具");
        init();
    }

    public AlarmSdk(String url) {
        this.url = url;
        log.info("初始化内部报警工具 {}", url);
        init();
    }

    /**
     * 定时更新信息
     */
    public AlarmSdk(String url, String cron) {
        this.url = url;
        log.info("初始化内部报警工具 {}", url);
        init();
        if (!CronUtil.getScheduler().isStarted()) {
            CronUtil.setMatchSecond(true);
            CronUtil.start();
        }
        CronUtil.schedule(cron, (Runnable) () -> {
            log.info("更新配置信息");
            init();
        });
    }

    private void init() {
        List<Map<String, String>> alarmConfig = XmlUtil.readObjectFromXml(HttpUtil.get(url));
        Map<String, String> names = new HashMap<>();
        alarmConfig.forEach((map) -> {
            String code = map.get("故障编码");
            String name = map.get("故障名称");
            // Rows missing either value are dropped; a repeated code keeps the later row's name.
            if (StrUtil.isNotBlank(code) && StrUtil.isNotBlank(name)) {
                names.put(code, name);
            }
        });
        alarmMap = names;
    }

    public String getName(String code) {
        // Returns null for unknown codes.
        return alarmMap.getOrDefault(code, null);
    }


}
