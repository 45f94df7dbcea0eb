/*
 * Defines one shared StatisticsKeys constant per tracked analytics event for the group chat and
 * live room feature. Each constant is built from four arguments: a numeric id, a category string,
 * an action string and a description. The action string is one of click (点击), exposure (曝光),
 * statistics (统计) or drag (拖动). The class holds nothing but these static final fields, and Java
 * initialises them when the class is first loaded, so no call order is needed before reading one.
 * Entries are grouped roughly by screen or feature rather than sorted by id, and the block at the
 * end uses locally assigned ids starting at 90901.
 */
package com.zaltatro.android.kuqun.stat;

import com.zaltatro.framework.stats.bi.StatisticsKeys;

/**
 * Declares only public static final fields and no constructor, so Java supplies an implicit public
 * no-argument one. An instance would carry no state; all use goes through the static fields.
 */
public final class KuqunStatEvents
{
    /**
     * The first block runs 12327 down to 12321 in descending order and covers follow, unfollow,
     * joined and fans actions on the group profile page and sidebar. Every entry in this file
     * passes the same category string, so only the id, the action and the description tell events
     * apart. The numeric suffix of each statEvent name repeats the id passed in, so changing one
     * without the other leaves a misleading name.
     */
    public static final StatisticsKeys statEvent12327 = new StatisticsKeys(12327, "酷群", "点击", "酷群资料页-点击查看粉丝");
    public static final StatisticsKeys statEvent12326 = new StatisticsKeys(12326, "酷群", "点击", "酷群我的tab-查看更多关注的酷群");
    public static final StatisticsKeys statEvent12325 = new StatisticsKeys(12325, "酷群", "点击", "酷群侧边栏-点击取消关注群");
    public static final StatisticsKeys statEvent12324 = new StatisticsKeys(12324, "酷群", "点击", "酷群侧边栏-点击关注群");
    public static final StatisticsKeys statEvent12323 = new StatisticsKeys(12323, "酷群", "点击", "酷群资料页-点击已加入按钮");
    public static final StatisticsKeys statEvent12322 = new StatisticsKeys(12322, "酷群", "点击", "酷群资料页-点击取消关注群");
    public static final StatisticsKeys statEvent12321 = new StatisticsKeys(12321, "酷群", "点击", "酷群资料页-点击关注群");
    /**
     * Exit-room dialog events, declared from 15330 down. Exposure 15326 marks the dialog
     * appearing, and 15327 to 15329 are its three buttons: minimise, exit, and follow then exit.
     * 15330 is the bottom live-room entry click and is not part of the dialog.
     */
    public static final StatisticsKeys statEvent15330 = new StatisticsKeys(15330, "酷群", "点击", "底部直播间入口点击");
    public static final StatisticsKeys statEvent15329 = new StatisticsKeys(15329, "酷群", "点击", "退出直播间弹窗-点击关注并退出");
    public static final StatisticsKeys statEvent15328 = new StatisticsKeys(15328, "酷群", "点击", "退出直播间弹窗-点击退出");
    public static final StatisticsKeys statEvent15327 = new StatisticsKeys(15327, "酷群", "点击", "退出直播间弹窗-点击最小化");
    public static final StatisticsKeys statEvent15326 = new StatisticsKeys(15326, "酷群", "曝光", "退出直播间弹窗-曝光");
    /**
     * Avatar popup on the group chat page. 12449 is the exposure when the popup opens, and 12443
     * to 12448 are taps on its ranking, private chat, report, profile, add-friend and mention
     * options. The large-avatar tap, 12464, is declared further down, after the VIP seat block.
     */
    public static final StatisticsKeys statEvent12443 = new StatisticsKeys(12443, "酷群", "点击", "群聊页-排名信息");
    public static final StatisticsKeys statEvent12444 = new StatisticsKeys(12444, "酷群", "点击", "群聊页-头像弹窗-私聊");
    public static final StatisticsKeys statEvent12445 = new StatisticsKeys(12445, "酷群", "点击", "群聊页-头像弹窗-举报");
    public static final StatisticsKeys statEvent12446 = new StatisticsKeys(12446, "酷群", "点击", "群聊页-头像弹窗-去个人主页");
    public static final StatisticsKeys statEvent12447 = new StatisticsKeys(12447, "酷群", "点击", "群聊页-头像弹窗-加好友");
    public static final StatisticsKeys statEvent12448 = new StatisticsKeys(12448, "酷群", "点击", "群聊页-头像弹窗-艾特ta");
    public static final StatisticsKeys statEvent12449 = new StatisticsKeys(12449, "酷群", "曝光", "群聊页-弹出头像弹窗");
    /**
     * These two guardian-group clicks sit between the 124xx avatar ids and the 124xx VIP seat ids
     * even though their numbers are in the 133xx range; placement here follows the screen, not the
     * id.
     */
    public static final StatisticsKeys statEvent13329 = new StatisticsKeys(13329, "酷群", "点击", "群聊页-群主头像弹窗-守护团");
    public static final StatisticsKeys statEvent13337 = new StatisticsKeys(13337, "酷群", "点击", "守护团页面-申请加入");
    /**
     * VIP seat events, 12451 to 12459. Several come in pairs split only by whether the seat was
     * occupied (有人) or empty (没人): 12452 and 12454 for a successful grab, 12456 and 12457 for
     * tapping grab, and 12458 and 12459 for tapping the seat. Code choosing between a pair must
     * know the seat state first.
     */
    public static final StatisticsKeys statEvent12451 = new StatisticsKeys(12451, "酷群", "点击", "贵宾席-点击送礼");
    public static final StatisticsKeys statEvent12452 = new StatisticsKeys(12452, "酷群", "点击", "贵宾席-抢座成功（有人）");
    public static final StatisticsKeys statEvent12453 = new StatisticsKeys(12453, "酷群", "点击", "贵宾席-去充值");
    public static final StatisticsKeys statEvent12454 = new StatisticsKeys(12454, "酷群", "点击", "贵宾席-抢座成功（没人）");
    public static final StatisticsKeys statEvent12455 = new StatisticsKeys(12455, "酷群", "点击", "贵宾席-加唱币-点抢座");
    public static final StatisticsKeys statEvent12456 = new StatisticsKeys(12456, "酷群", "点击", "贵宾席-点击抢座（有人）");
    public static final StatisticsKeys statEvent12457 = new StatisticsKeys(12457, "酷群", "点击", "贵宾席-点击抢座（没人）");
    public static final StatisticsKeys statEvent12458 = new StatisticsKeys(12458, "酷群", "点击", "点击贵宾席（有人）");
    public static final StatisticsKeys statEvent12459 = new StatisticsKeys(12459, "酷群", "点击", "点击贵宾席（没人）");
    /**
     * Belongs with the avatar popup taps 12443 to 12448 above but is declared here, after the VIP
     * seat entries.
     */
    public static final StatisticsKeys statEvent12464 = new StatisticsKeys(12464, "酷群", "点击", "群聊页-头像弹窗-点击头像大图");
    /**
     * Category list pair: 12202 is the exposure when categories are shown, and 12203 is the click
     * on one. The same exposure/click split recurs throughout the file, with two ids per visible
     * element.
     */
    public static final StatisticsKeys statEvent12202 = new StatisticsKeys(12202, "酷群", "曝光", "酷群分类展示");
    public static final StatisticsKeys statEvent12203 = new StatisticsKeys(12203, "酷群", "点击", "点击酷群分类");
    /**
     * Lyrics button on the chat page; expanding and collapsing lyrics have their own ids, 13327
     * and 13328, further down.
     */
    public static final StatisticsKeys statEvent12581 = new StatisticsKeys(12581, "酷群", "点击", "群聊页-歌词按钮");
    public static final StatisticsKeys statEvent12592 = new StatisticsKeys(12592, "酷群", "点击", "点击在线按钮");
    /**
     * Multi-person mic-linking (连麦) block, declared from 12790 down to 12772. Ids 12779 to 12783
     * cover the owner's mic dialog: open, close or enable requests, approve, and drop a user.
     * 12776 to 12778 cover the listener side. 12784 and 12785 switch between single and
     * multi-person modes.
     */
    public static final StatisticsKeys statEvent12790 = new StatisticsKeys(12790, "酷群", "点击", "群聊页-多人交友-点击座位申请连麦");
    public static final StatisticsKeys statEvent12787 = new StatisticsKeys(12787, "酷群", "点击", "群聊页-多人交友-静音/取消静音");
    public static final StatisticsKeys statEvent12786 = new StatisticsKeys(12786, "酷群", "点击", "群聊页-多人交友-锁定/取消锁定座位");
    public static final StatisticsKeys statEvent12785 = new StatisticsKeys(12785, "酷群", "点击", "群聊页-切换到单人直播");
    public static final StatisticsKeys statEvent12784 = new StatisticsKeys(12784, "酷群", "点击", "群聊页-切换到多人交友");
    public static final StatisticsKeys statEvent12783 = new StatisticsKeys(12783, "酷群", "点击", "群主群聊页-连麦弹窗-下麦");
    public static final StatisticsKeys statEvent12782 = new StatisticsKeys(12782, "酷群", "点击", "群主群聊页-连麦弹窗-通过连麦申请");
    public static final StatisticsKeys statEvent12781 = new StatisticsKeys(12781, "酷群", "点击", "群主群聊页-连麦弹窗-开启连麦请求");
    public static final StatisticsKeys statEvent12780 = new StatisticsKeys(12780, "酷群", "点击", "群主群聊页-连麦弹窗-关闭连麦请求");
    public static final StatisticsKeys statEvent12779 = new StatisticsKeys(12779, "酷群", "点击", "群主群聊页-打开连麦弹窗");
    public static final StatisticsKeys statEvent12778 = new StatisticsKeys(12778, "酷群", "点击", "群聊页-连麦申请弹窗-我要连麦");
    public static final StatisticsKeys statEvent12777 = new StatisticsKeys(12777, "酷群", "点击", "群聊页-申请连麦");
    /**
     * Avatar-popup actions on a user who is currently linked on the mic; the owner's own avatar
     * popup has separate ids, 12773 and 12774.
     */
    public static final StatisticsKeys statEvent12776 = new StatisticsKeys(12776, "酷群", "点击", "群聊页-连麦用户头像弹窗-下麦");
    public static final StatisticsKeys statEvent12775 = new StatisticsKeys(12775, "酷群", "点击", "群聊页-连麦用户头像弹窗-送礼");
    public static final StatisticsKeys statEvent12774 = new StatisticsKeys(12774, "酷群", "点击", "群聊页-群主头像弹窗-送礼");
    public static final StatisticsKeys statEvent12773 = new StatisticsKeys(12773, "酷群", "点击", "群聊页-群主头像");
    public static final StatisticsKeys statEvent12772 = new StatisticsKeys(12772, "酷群", "点击", "群聊页-关注群按钮");
    /**
     * 12849 to 12872 mix a success event with several duration events such as mic time, listening
     * time and owner stay time. All of them pass the click action string, so filtering by action
     * cannot separate durations from taps here; elsewhere, 13842 and 14842 record similar
     * measurements under the statistics string.
     */
    public static final StatisticsKeys statEvent12849 = new StatisticsKeys(12849, "酷群", "点击", "群聊页-连麦成功");
    public static final StatisticsKeys statEvent12850 = new StatisticsKeys(12850, "酷群", "点击", "群聊页-听众连麦时长统计");
    public static final StatisticsKeys statEvent12868 = new StatisticsKeys(12868, "酷群", "点击", "收听直播时长");
    public static final StatisticsKeys statEvent12869 = new StatisticsKeys(12869, "酷群", "点击", "群主在群聊页停留时长");
    public static final StatisticsKeys statEvent12870 = new StatisticsKeys(12870, "酷群", "点击", "群聊页-群主连麦时长统计");
    public static final StatisticsKeys statEvent12871 = new StatisticsKeys(12871, "酷群", "点击", "直播时长统计（区分模式）");
    public static final StatisticsKeys statEvent12872 = new StatisticsKeys(12872, "酷群", "点击", "群聊页-发送消息成功");
    /**
     * Gift animation ids: 13063 is the exposure when an effect is shown, and 13070 records loading
     * the effect package, passed as a click.
     */
    public static final StatisticsKeys statEvent13063 = new StatisticsKeys(13063, "酷群", "曝光", "展示礼物动画特效");
    public static final StatisticsKeys statEvent13070 = new StatisticsKeys(13070, "酷群", "点击", "加载礼物动画特效包");
    /**
     * Special background and pendant (挂件) on the chat page; the pendant has both an exposure,
     * 13083, and a click, 13084.
     */
    public static final StatisticsKeys statEvent13082 = new StatisticsKeys(13082, "酷群", "曝光", "群聊页特殊背景展示");
    public static final StatisticsKeys statEvent13083 = new StatisticsKeys(13083, "酷群", "曝光", "群聊页挂件展示");
    public static final StatisticsKeys statEvent13084 = new StatisticsKeys(13084, "酷群", "点击", "群聊页挂件点击");
    /**
     * Group creation flow, declared from 13038 down. The user-facing order is roughly: add an a
     * cappella recording (13033), upload succeeds (13034), then next buttons for group info
     * (13035), background music (13036) and ID photo (13037). 13038 is the tap on the recording
     * screen itself.
     */
    public static final StatisticsKeys statEvent13038 = new StatisticsKeys(13038, "酷群", "点击", "点击录音清唱界面");
    public static final StatisticsKeys statEvent13037 = new StatisticsKeys(13037, "酷群", "点击", "创建群-上传身份证照-下一步");
    public static final StatisticsKeys statEvent13036 = new StatisticsKeys(13036, "酷群", "点击", "创建群-选择背景音乐-下一步");
    public static final StatisticsKeys statEvent13035 = new StatisticsKeys(13035, "酷群", "点击", "创建群-填写群资料-下一步");
    public static final StatisticsKeys statEvent13034 = new StatisticsKeys(13034, "酷群", "点击", "创建群-上传清唱录音成功");
    public static final StatisticsKeys statEvent13033 = new StatisticsKeys(13033, "酷群", "点击", "创建群-添加清唱录音");
    /**
     * Applying to go live: submitting broadcast experience (13320) and real-name verification
     * (13321). Type selection for this flow is 14351 to 14353, and the face-scan and agreement
     * steps are 15213 to 15216.
     */
    public static final StatisticsKeys statEvent13320 = new StatisticsKeys(13320, "酷群", "点击", "申请直播-提交直播经历");
    public static final StatisticsKeys statEvent13321 = new StatisticsKeys(13321, "酷群", "点击", "申请直播-提交实名认证");
    /**
     * Owner "more" dialog (13330, 13331) followed by the end page shown when a broadcast finishes.
     * 13332 is the end-page exposure, and 13333 to 13336 are its four choices: follow, listen to
     * something else, return home, stay.
     */
    public static final StatisticsKeys statEvent13330 = new StatisticsKeys(13330, "酷群", "点击", "群主群聊页-更多弹窗");
    public static final StatisticsKeys statEvent13331 = new StatisticsKeys(13331, "酷群", "点击", "群主群聊页-更多弹窗-点击按钮");
    public static final StatisticsKeys statEvent13332 = new StatisticsKeys(13332, "酷群", "曝光", "结束页-曝光");
    public static final StatisticsKeys statEvent13333 = new StatisticsKeys(13333, "酷群", "点击", "结束页-关注");
    public static final StatisticsKeys statEvent13334 = new StatisticsKeys(13334, "酷群", "点击", "结束页-随便听听");
    public static final StatisticsKeys statEvent13335 = new StatisticsKeys(13335, "酷群", "点击", "结束页-返回首页");
    public static final StatisticsKeys statEvent13336 = new StatisticsKeys(13336, "酷群", "点击", "结束页-留在这里");
    /**
     * Loose events: mic-linking plugin download, successful gift send, and leaving the chat page
     * (new version). The matching enter event, 13049, is in the home page block below.
     */
    public static final StatisticsKeys statEvent13064 = new StatisticsKeys(13064, "酷群", "点击", "连麦插件下载");
    public static final StatisticsKeys statEvent13072 = new StatisticsKeys(13072, "酷群", "点击", "送礼成功");
    public static final StatisticsKeys statEvent13073 = new StatisticsKeys(13073, "酷群", "点击", "退出群聊页-新版");
    /**
     * Group home page block. It covers the home exposure, cell taps, the followed-broadcast prompt
     * bar (exposure 13042, click 13043, jump 13044), the create button, total usage time, tab
     * taps, entering the chat page and loading more on scroll. The cell exposure for the same home
     * list is 15242, declared much later.
     */
    public static final StatisticsKeys statEvent13040 = new StatisticsKeys(13040, "酷群", "曝光", "酷群首页曝光");
    public static final StatisticsKeys statEvent13041 = new StatisticsKeys(13041, "酷群", "点击", "酷群首页-点击酷群cell");
    public static final StatisticsKeys statEvent13042 = new StatisticsKeys(13042, "酷群", "曝光", "关注开播提示栏-曝光");
    public static final StatisticsKeys statEvent13043 = new StatisticsKeys(13043, "酷群", "点击", "关注开播提示栏-点击");
    public static final StatisticsKeys statEvent13044 = new StatisticsKeys(13044, "酷群", "点击", "关注开播提示栏-跳转群聊页");
    public static final StatisticsKeys statEvent13045 = new StatisticsKeys(13045, "酷群", "点击", "我的页-创建按钮");
    public static final StatisticsKeys statEvent13047 = new StatisticsKeys(13047, "酷群", "点击", "酷群使用时长（所有页面）");
    public static final StatisticsKeys statEvent13048 = new StatisticsKeys(13048, "酷群", "点击", "点击酷群首页各个tab");
    public static final StatisticsKeys statEvent13049 = new StatisticsKeys(13049, "酷群", "点击", "进入群聊页-新版");
    public static final StatisticsKeys statEvent13075 = new StatisticsKeys(13075, "酷群", "点击", "酷群首页滑动上拉加载");
    /**
     * Tapping the wealth level on the personal info popup; 18355 records a separate wealth level
     * entry click.
     */
    public static final StatisticsKeys statEvent13121 = new StatisticsKeys(13121, "酷群", "点击", "个人信息弹窗-点击富豪等级");
    /**
     * Start live from the home page. Starting from the My page is 13312, so each entry point has
     * its own id.
     */
    public static final StatisticsKeys statEvent13322 = new StatisticsKeys(13322, "酷群", "点击", "首页-开始直播");
    /**
     * Banner events are declared click (13081) before exposure (13080); the order of declaration
     * carries no meaning.
     */
    public static final StatisticsKeys statEvent13081 = new StatisticsKeys(13081, "酷群", "点击", "酷群首页banner点击");
    public static final StatisticsKeys statEvent13080 = new StatisticsKeys(13080, "酷群", "曝光", "酷群首页banner展示");
    /**
     * Leaderboards. The gift board has an exposure, a group click and a switch to last hour's
     * board (13132), and group clicks on that last-hour view are 13135. The rich-user board has
     * its own exposure and user click.
     */
    public static final StatisticsKeys statEvent13130 = new StatisticsKeys(13130, "酷群", "曝光", "酷群礼物榜-曝光");
    public static final StatisticsKeys statEvent13131 = new StatisticsKeys(13131, "酷群", "点击", "酷群礼物榜-点击酷群");
    public static final StatisticsKeys statEvent13132 = new StatisticsKeys(13132, "酷群", "点击", "酷群礼物榜-上小时榜");
    public static final StatisticsKeys statEvent13133 = new StatisticsKeys(13133, "酷群", "曝光", "富豪榜-曝光");
    public static final StatisticsKeys statEvent13134 = new StatisticsKeys(13134, "酷群", "点击", "富豪榜-点击用户");
    public static final StatisticsKeys statEvent13135 = new StatisticsKeys(13135, "酷群", "点击", "酷群礼物榜-上小时榜-点击酷群");
    /**
     * My page taps: avatar, start live, enter chat, apply to live, full followed list, guarded
     * groups, recently heard and feedback. Balance taps for the two currencies (唱币, 唱豆) follow at
     * 13811 and 13812, and the page's recharge entry is 16889 and 16890.
     */
    public static final StatisticsKeys statEvent13308 = new StatisticsKeys(13308, "酷群", "点击", "我的页-个人头像");
    public static final StatisticsKeys statEvent13312 = new StatisticsKeys(13312, "酷群", "点击", "我的页-开始直播");
    public static final StatisticsKeys statEvent13313 = new StatisticsKeys(13313, "酷群", "点击", "我的页-进入聊天");
    public static final StatisticsKeys statEvent13314 = new StatisticsKeys(13314, "酷群", "点击", "我的页-申请直播");
    public static final StatisticsKeys statEvent13316 = new StatisticsKeys(13316, "酷群", "点击", "我的页-我关注的-全部列表");
    public static final StatisticsKeys statEvent13317 = new StatisticsKeys(13317, "酷群", "点击", "我的页-我守护的");
    public static final StatisticsKeys statEvent13318 = new StatisticsKeys(13318, "酷群", "点击", "我的页-最近听过");
    public static final StatisticsKeys statEvent13319 = new StatisticsKeys(13319, "酷群", "点击", "我的页-意见反馈");
    public static final StatisticsKeys statEvent13811 = new StatisticsKeys(13811, "酷群", "点击", "我的页-点击我的唱币");
    public static final StatisticsKeys statEvent13812 = new StatisticsKeys(13812, "酷群", "点击", "我的页-点击我的唱豆");
    /**
     * Followed-broadcast module on the group home page, declared click (16860) before exposure
     * (16861).
     */
    public static final StatisticsKeys statEvent16860 = new StatisticsKeys(16860, "酷群", "点击", "酷群首页关注开播模块-点击");
    public static final StatisticsKeys statEvent16861 = new StatisticsKeys(16861, "酷群", "曝光", "酷群首页关注开播模块-曝光");
    /**
     * Intermediate page shown before starting a broadcast or entering chat: exposure 13323, then
     * changing title (13324) or tags (13325), and the next step (13326).
     */
    public static final StatisticsKeys statEvent13323 = new StatisticsKeys(13323, "酷群", "曝光", "开始直播/进入聊天中间页-曝光");
    public static final StatisticsKeys statEvent13324 = new StatisticsKeys(13324, "酷群", "点击", "开始直播/进入聊天中间页-更改标题");
    public static final StatisticsKeys statEvent13325 = new StatisticsKeys(13325, "酷群", "点击", "开始直播/进入聊天中间页-更改标签");
    public static final StatisticsKeys statEvent13326 = new StatisticsKeys(13326, "酷群", "点击", "开始直播/进入聊天中间页-下一步");
    /**
     * Expanding and collapsing lyrics are separate ids, so a toggle must choose 13327 or 13328
     * from the state after the tap.
     */
    public static final StatisticsKeys statEvent13327 = new StatisticsKeys(13327, "酷群", "点击", "群聊页-展开歌词");
    public static final StatisticsKeys statEvent13328 = new StatisticsKeys(13328, "酷群", "点击", "群聊页-收起歌词");
    /**
     * Set-group-as-homepage dialog: 13391 when it shows, then confirm (13392) or close (13393).
     */
    public static final StatisticsKeys statEvent13391 = new StatisticsKeys(13391, "酷群", "曝光", "设置酷群到首页-弹窗曝光");
    public static final StatisticsKeys statEvent13392 = new StatisticsKeys(13392, "酷群", "点击", "设置酷群到首页-确认设置");
    public static final StatisticsKeys statEvent13393 = new StatisticsKeys(13393, "酷群", "点击", "设置酷群到首页-关闭弹窗");
    /**
     * Guess-the-song red packet game. Opening the page to start a packet is an exposure (13683).
     * Listener application, game start, answering and winning a packet are 13684 to 13687, and
     * 13688 is the host turning applications on or off.
     */
    public static final StatisticsKeys statEvent13683 = new StatisticsKeys(13683, "酷群", "曝光", "猜歌红包-进入发起红包页面");
    public static final StatisticsKeys statEvent13684 = new StatisticsKeys(13684, "酷群", "点击", "猜歌红包-听众发起申请成功");
    public static final StatisticsKeys statEvent13685 = new StatisticsKeys(13685, "酷群", "点击", "猜歌红包-直播间开始游戏");
    public static final StatisticsKeys statEvent13686 = new StatisticsKeys(13686, "酷群", "点击", "猜歌红包-参与答题");
    public static final StatisticsKeys statEvent13687 = new StatisticsKeys(13687, "酷群", "点击", "猜歌红包-获得红包");
    public static final StatisticsKeys statEvent13688 = new StatisticsKeys(13688, "酷群", "点击", "猜歌红包-主播开启/关闭游戏申请");
    /**
     * Emoji events: display in chat is the exposure 13499, and sending either succeeds (13501) or
     * fails because of the wealth level limit (13502), so a send attempt maps to one of two ids by
     * outcome.
     */
    public static final StatisticsKeys statEvent13499 = new StatisticsKeys(13499, "酷群", "曝光", "聊天显示表情");
    public static final StatisticsKeys statEvent13500 = new StatisticsKeys(13500, "酷群", "点击", "点击表情包列表");
    public static final StatisticsKeys statEvent13501 = new StatisticsKeys(13501, "酷群", "点击", "发送表情成功");
    public static final StatisticsKeys statEvent13502 = new StatisticsKeys(13502, "酷群", "点击", "发送表情失败（富豪等级限制）");
    public static final StatisticsKeys statEvent13503 = new StatisticsKeys(13503, "酷群", "点击", "表情包排序");
    /**
     * Gift combo success. The combo button exposure, 19790, is declared next to it despite its far
     * higher id, and a locally numbered combo send event, 90913, sits in the final block.
     */
    public static final StatisticsKeys statEvent13690 = new StatisticsKeys(13690, "酷群", "点击", "送礼连击成功");
    public static final StatisticsKeys statEvent19790 = new StatisticsKeys(19790, "酷群", "曝光", "送礼连击按钮曝光");
    /**
     * Stay duration, tagged with the statistics action string rather than click.
     */
    public static final StatisticsKeys statEvent13842 = new StatisticsKeys(13842, "酷群", "统计", "停留时长");
    public static final StatisticsKeys statEvent13866 = new StatisticsKeys(13866, "酷群", "点击", "关注酷群用户");
    /**
     * Gift hot-list dialog: exposure (13928), boost-for-host tap (13929) and tap on another host
     * in the list (13930).
     */
    public static final StatisticsKeys statEvent13928 = new StatisticsKeys(13928, "酷群", "曝光", "礼物热榜弹窗-曝光");
    public static final StatisticsKeys statEvent13929 = new StatisticsKeys(13929, "酷群", "点击", "礼物热榜弹窗-点击为主播冲榜");
    public static final StatisticsKeys statEvent13930 = new StatisticsKeys(13930, "酷群", "点击", "礼物热榜弹窗-点击榜单其他主播");
    /**
     * Live-room game block. Host start and exit (14053, 14054), listener exit and join (14055,
     * 14056), matchmaking start and success (14057, 14058), listener items thrown (14059, 14060),
     * and normal game end split by host side (14061) and listener side (14062).
     */
    public static final StatisticsKeys statEvent14053 = new StatisticsKeys(14053, "酷群", "点击", "主播发起游戏");
    public static final StatisticsKeys statEvent14054 = new StatisticsKeys(14054, "酷群", "点击", "主播退出游戏");
    public static final StatisticsKeys statEvent14055 = new StatisticsKeys(14055, "酷群", "点击", "听众退出游戏");
    public static final StatisticsKeys statEvent14056 = new StatisticsKeys(14056, "酷群", "点击", "听众上位游戏");
    public static final StatisticsKeys statEvent14057 = new StatisticsKeys(14057, "酷群", "点击", "主播发起匹配");
    public static final StatisticsKeys statEvent14058 = new StatisticsKeys(14058, "酷群", "点击", "主播匹配成功游戏开始");
    public static final StatisticsKeys statEvent14059 = new StatisticsKeys(14059, "酷群", "点击", "听众甩雷");
    public static final StatisticsKeys statEvent14060 = new StatisticsKeys(14060, "酷群", "点击", "听众甩补血弹");
    public static final StatisticsKeys statEvent14061 = new StatisticsKeys(14061, "酷群", "点击", "游戏正常结束-主播端");
    public static final StatisticsKeys statEvent14062 = new StatisticsKeys(14062, "酷群", "点击", "游戏正常结束-听众端");
    public static final StatisticsKeys statEvent14131 = new StatisticsKeys(14131, "酷群", "点击", "滑动切换直播间");
    /**
     * Live-type selection dialog, declared from 14353 down: the exposure is 14351, and the two
     * choices are family (家族, 14353) or individual (素人, 14352).
     */
    public static final StatisticsKeys statEvent14353 = new StatisticsKeys(14353, "酷群", "点击", "申请直播-选择类型弹窗-家族");
    public static final StatisticsKeys statEvent14352 = new StatisticsKeys(14352, "酷群", "点击", "申请直播-选择类型弹窗-素人");
    public static final StatisticsKeys statEvent14351 = new StatisticsKeys(14351, "酷群", "曝光", "申请直播-选择类型弹窗-曝光");
    /**
     * Charm dating mode: the host turning the mode on and a listener joining the mic.
     */
    public static final StatisticsKeys statEvent14565 = new StatisticsKeys(14565, "酷群", "点击", "魅力交友-主播开启模式");
    public static final StatisticsKeys statEvent14566 = new StatisticsKeys(14566, "酷群", "点击", "魅力交友-听众上麦");
    /**
     * Paid songs: a successful request or add (14805), the VIP-purchase dialog exposure when the
     * song needs it (14806), and listening to a paid song under the statistics action (14842).
     */
    public static final StatisticsKeys statEvent14805 = new StatisticsKeys(14805, "酷群", "点击", "点歌/添加付费歌曲-成功");
    public static final StatisticsKeys statEvent14806 = new StatisticsKeys(14806, "酷群", "曝光", "点歌/添加付费歌曲-开通VIP弹窗-曝光");
    public static final StatisticsKeys statEvent14842 = new StatisticsKeys(14842, "酷群", "统计", "收听付费歌曲");
    /**
     * Host PK block, 14685 to 14690. Match success (14867) and the contribution board tap (16243)
     * belong to the same feature but carry ids outside that range.
     */
    public static final StatisticsKeys statEvent14685 = new StatisticsKeys(14685, "酷群", "点击", "主播PK-点击PK按钮");
    public static final StatisticsKeys statEvent14686 = new StatisticsKeys(14686, "酷群", "点击", "主播PK-开始匹配");
    public static final StatisticsKeys statEvent14687 = new StatisticsKeys(14687, "酷群", "点击", "主播PK-申请连麦");
    public static final StatisticsKeys statEvent14688 = new StatisticsKeys(14688, "酷群", "点击", "主播PK-连麦成功");
    public static final StatisticsKeys statEvent14689 = new StatisticsKeys(14689, "酷群", "点击", "主播PK-退出PK");
    public static final StatisticsKeys statEvent14690 = new StatisticsKeys(14690, "酷群", "点击", "主播PK-重新匹配");
    public static final StatisticsKeys statEvent14867 = new StatisticsKeys(14867, "酷群", "点击", "主播PK-匹配成功");
    public static final StatisticsKeys statEvent16243 = new StatisticsKeys(16243, "酷群", "点击", "主播PK-点击本场贡献榜");
    /**
     * Dialogs offered on entering a group that either launch or download another app. Each has an
     * exposure plus launch or download and close taps. 14804 records the launch toggle, and 14868
     * records an attempted launch, which is separate from the user's tap in 14799.
     */
    public static final StatisticsKeys statEvent14798 = new StatisticsKeys(14798, "酷群", "曝光", "进群拉起鱼声app-弹窗曝光");
    public static final StatisticsKeys statEvent14799 = new StatisticsKeys(14799, "酷群", "点击", "进群拉起鱼声app-点击拉起");
    public static final StatisticsKeys statEvent14800 = new StatisticsKeys(14800, "酷群", "点击", "进群拉起鱼声app-点击关闭");
    public static final StatisticsKeys statEvent14801 = new StatisticsKeys(14801, "酷群", "曝光", "进群下载鱼声app-弹窗曝光");
    public static final StatisticsKeys statEvent14802 = new StatisticsKeys(14802, "酷群", "点击", "进群下载鱼声app-点击下载");
    public static final StatisticsKeys statEvent14803 = new StatisticsKeys(14803, "酷群", "点击", "进群下载鱼声app-点击关闭");
    public static final StatisticsKeys statEvent14804 = new StatisticsKeys(14804, "酷群", "点击", "拉起鱼声app开关");
    public static final StatisticsKeys statEvent14868 = new StatisticsKeys(14868, "酷群", "点击", "尝试拉起鱼声app");
    /**
     * Bag (包裹) block, declared from 14848 down. There are two exposures, one for the full page
     * (14846) and one for the panel (14845), alongside use (14847) and cancel-use (14848) of an
     * item.
     */
    public static final StatisticsKeys statEvent14848 = new StatisticsKeys(14848, "酷群", "点击", "包裹-取消使用道具");
    public static final StatisticsKeys statEvent14847 = new StatisticsKeys(14847, "酷群", "点击", "包裹-使用道具");
    public static final StatisticsKeys statEvent14846 = new StatisticsKeys(14846, "酷群", "曝光", "包裹曝光-页面");
    public static final StatisticsKeys statEvent14845 = new StatisticsKeys(14845, "酷群", "曝光", "包裹曝光-面板");
    /**
     * Broadcast verification reminders, declared from the higher id down. The strong reminder
     * (15227 to 15229) offers verify or give up on broadcasting, and the weak one (15221 to 15223)
     * offers verify or not now. Each has its own exposure id.
     */
    public static final StatisticsKeys statEvent15229 = new StatisticsKeys(15229, "酷群", "点击", "开播认证强提醒-立即认证");
    public static final StatisticsKeys statEvent15228 = new StatisticsKeys(15228, "酷群", "点击", "开播认证强提醒-放弃开播");
    public static final StatisticsKeys statEvent15227 = new StatisticsKeys(15227, "酷群", "曝光", "开播认证强提醒");
    public static final StatisticsKeys statEvent15223 = new StatisticsKeys(15223, "酷群", "点击", "开播认证弱提醒-立即认证");
    public static final StatisticsKeys statEvent15222 = new StatisticsKeys(15222, "酷群", "点击", "开播认证弱提醒-暂不认证");
    public static final StatisticsKeys statEvent15221 = new StatisticsKeys(15221, "酷群", "曝光", "开播认证弱提醒");
    /**
     * Real-name verification, declared from 15216 down: agreement exposure 15213, info page
     * exposure 15214, confirm tap 15215, and successful face-scan 15216, which is passed as an
     * exposure.
     */
    public static final StatisticsKeys statEvent15216 = new StatisticsKeys(15216, "酷群", "曝光", "扫脸实名认证成功");
    public static final StatisticsKeys statEvent15215 = new StatisticsKeys(15215, "酷群", "点击", "实名认证-信息填写页-确认按钮");
    public static final StatisticsKeys statEvent15214 = new StatisticsKeys(15214, "酷群", "曝光", "实名认证-信息填写页");
    public static final StatisticsKeys statEvent15213 = new StatisticsKeys(15213, "酷群", "曝光", "实名认证-开播协议");
    /**
     * Inviting a user onto the mic. 15077 is the exposure of the invite button for a host or
     * admin, and 15078 is its tap. 15079 to 15081 are the invitee's dialog exposure, acceptance
     * and refusal.
     */
    public static final StatisticsKeys statEvent15077 = new StatisticsKeys(15077, "酷群", "曝光", "主播/管理员群聊页-头像弹窗-抱他上麦");
    public static final StatisticsKeys statEvent15078 = new StatisticsKeys(15078, "酷群", "点击", "群聊页-头像弹窗-抱他上麦");
    public static final StatisticsKeys statEvent15079 = new StatisticsKeys(15079, "酷群", "曝光", "群聊页-上麦邀请弹窗");
    public static final StatisticsKeys statEvent15080 = new StatisticsKeys(15080, "酷群", "点击", "群聊页-上麦邀请成功");
    public static final StatisticsKeys statEvent15081 = new StatisticsKeys(15081, "酷群", "点击", "群聊页-拒绝上麦邀请");
    /**
     * Admin authorisation on the owner page (15086 to 15088), then admin-side mic actions (15089
     * to 15095) that reuse the owner actions' wording under new ids, so owner and admin taps can
     * be counted separately.
     */
    public static final StatisticsKeys statEvent15086 = new StatisticsKeys(15086, "酷群", "曝光", "群主群聊页-管理员授权按钮");
    public static final StatisticsKeys statEvent15087 = new StatisticsKeys(15087, "酷群", "点击", "群主群聊页-打开管理员授权按钮");
    public static final StatisticsKeys statEvent15088 = new StatisticsKeys(15088, "酷群", "点击", "群主群聊页-关闭管理员授权按钮");
    public static final StatisticsKeys statEvent15089 = new StatisticsKeys(15089, "酷群", "曝光", "管理员群聊页-连麦弹窗");
    public static final StatisticsKeys statEvent15090 = new StatisticsKeys(15090, "酷群", "点击", "管理员群聊页-连麦弹窗-通过连麦申请");
    public static final StatisticsKeys statEvent15091 = new StatisticsKeys(15091, "酷群", "点击", "管理员群聊页-连麦弹窗-下麦");
    public static final StatisticsKeys statEvent15092 = new StatisticsKeys(15092, "酷群", "点击", "管理员群聊页-连麦用户头像弹窗-下麦");
    public static final StatisticsKeys statEvent15093 = new StatisticsKeys(15093, "酷群", "点击", "管理员群聊页-立即上麦");
    public static final StatisticsKeys statEvent15094 = new StatisticsKeys(15094, "酷群", "点击", "管理员群聊页-静音麦位");
    public static final StatisticsKeys statEvent15095 = new StatisticsKeys(15095, "酷群", "点击", "管理员群聊页-锁定麦位");
    /**
     * Voice card (声音名片) block. Several pairs, such as 15172/15173, 15180/15181 and 15184/15185,
     * share an identical description and differ only in the action string. A description therefore
     * cannot identify an event on its own; the id must be used.
     */
    public static final StatisticsKeys statEvent15172 = new StatisticsKeys(15172, "酷群", "曝光", "首页-遇见好声音入口");
    public static final StatisticsKeys statEvent15173 = new StatisticsKeys(15173, "酷群", "点击", "首页-遇见好声音入口");
    public static final StatisticsKeys statEvent15174 = new StatisticsKeys(15174, "酷群", "点击", "声音名片列表-筛选");
    public static final StatisticsKeys statEvent15175 = new StatisticsKeys(15175, "酷群", "点击", "声音名片列表-编辑");
    public static final StatisticsKeys statEvent15176 = new StatisticsKeys(15176, "酷群", "曝光", "声音名片列表-单张名片");
    public static final StatisticsKeys statEvent15178 = new StatisticsKeys(15178, "酷群", "点击", "声音名片列表-进入直播间");
    public static final StatisticsKeys statEvent15180 = new StatisticsKeys(15180, "酷群", "曝光", "用户端直播间-主播弹窗-TA的声音名片");
    public static final StatisticsKeys statEvent15181 = new StatisticsKeys(15181, "酷群", "点击", "用户端直播间-主播弹窗-TA的声音名片");
    public static final StatisticsKeys statEvent15183 = new StatisticsKeys(15183, "酷群", "点击", "TA的声音名片页-播放按钮");
    public static final StatisticsKeys statEvent15184 = new StatisticsKeys(15184, "酷群", "曝光", "主播端-个人弹窗-我的声音名片");
    public static final StatisticsKeys statEvent15185 = new StatisticsKeys(15185, "酷群", "点击", "主播端-个人弹窗-我的声音名片");
    /**
     * Voice card editor: record, preview, publish, switch song and re-record. The published card's
     * own actions, modify, withdraw and preview, follow at 15192 to 15194.
     */
    public static final StatisticsKeys statEvent15186 = new StatisticsKeys(15186, "酷群", "点击", "编辑声音名片页-录制声音按钮");
    public static final StatisticsKeys statEvent15187 = new StatisticsKeys(15187, "酷群", "点击", "编辑声音名片页-试听");
    public static final StatisticsKeys statEvent15188 = new StatisticsKeys(15188, "酷群", "点击", "编辑声音名片页-发布");
    public static final StatisticsKeys statEvent15190 = new StatisticsKeys(15190, "酷群", "点击", "编辑声音名片页-换一首");
    public static final StatisticsKeys statEvent15191 = new StatisticsKeys(15191, "酷群", "点击", "编辑声音名片页-重录");
    public static final StatisticsKeys statEvent15192 = new StatisticsKeys(15192, "酷群", "点击", "我的声音名片-修改");
    public static final StatisticsKeys statEvent15193 = new StatisticsKeys(15193, "酷群", "点击", "我的声音名片-撤销");
    public static final StatisticsKeys statEvent15194 = new StatisticsKeys(15194, "酷群", "点击", "我的声音名片-试听");
    /**
     * Exposure of a group cell on the home page; the tap on the same cell is 13041.
     */
    public static final StatisticsKeys statEvent15242 = new StatisticsKeys(15242, "酷群", "曝光", "酷群首页-曝光酷群cell");
    /**
     * Announcement events, declared publish (15453) before expand (15452).
     */
    public static final StatisticsKeys statEvent15453 = new StatisticsKeys(15453, "酷群", "点击", "修改公告并发布");
    public static final StatisticsKeys statEvent15452 = new StatisticsKeys(15452, "酷群", "点击", "点击展开公告");
    /**
     * Member detail page for the 鱼团 feature, declared exposure (15674) before its open-app tap
     * (15673).
     */
    public static final StatisticsKeys statEvent15674 = new StatisticsKeys(15674, "酷群", "曝光", "鱼团成员详情页曝光");
    public static final StatisticsKeys statEvent15673 = new StatisticsKeys(15673, "酷群", "点击", "鱼团成员详情页-点击打开App");
    /**
     * Headline (头条) messages: the older exposure and click pair, then the new-version block 16322
     * to 16325. In that block 16325 is the exposure, 16324 opens the dialog, and the dialog offers
     * grab (16322) or watch (16323).
     */
    public static final StatisticsKeys statEvent15456 = new StatisticsKeys(15456, "酷群", "曝光", "头条消息曝光");
    public static final StatisticsKeys statEvent15457 = new StatisticsKeys(15457, "酷群", "点击", "头条消息点击");
    public static final StatisticsKeys statEvent16322 = new StatisticsKeys(16322, "酷群", "点击", "新版抢头条消息-弹窗点击抢头条");
    public static final StatisticsKeys statEvent16323 = new StatisticsKeys(16323, "酷群", "点击", "新版抢头条消息-弹窗点击去围观");
    public static final StatisticsKeys statEvent16324 = new StatisticsKeys(16324, "酷群", "点击", "新版抢头条消息-点击出弹窗");
    public static final StatisticsKeys statEvent16325 = new StatisticsKeys(16325, "酷群", "曝光", "新版抢头条消息-曝光");
    /**
     * Listening time outside a live broadcast, passed with the click action string like the
     * durations near 12850.
     */
    public static final StatisticsKeys statEvent15455 = new StatisticsKeys(15455, "酷群", "点击", "非直播收听时长");
    /**
     * Chat template prompt: exposure (15331), then send (15332) or close (15333).
     */
    public static final StatisticsKeys statEvent15331 = new StatisticsKeys(15331, "酷群", "曝光", "聊天模板-曝光");
    public static final StatisticsKeys statEvent15332 = new StatisticsKeys(15332, "酷群", "点击", "聊天模板-点击发送");
    public static final StatisticsKeys statEvent15333 = new StatisticsKeys(15333, "酷群", "点击", "聊天模板-点击关闭");
    /**
     * 鱼团 membership block, 15671 to 15680, continued by 20038 to 20047 for its entry, home page,
     * weekly boards, intimacy and management views. The 9694 entry that closes it is the only
     * four-digit id in the file.
     */
    public static final StatisticsKeys statEvent15671 = new StatisticsKeys(15671, "酷群", "点击", "退出鱼团");
    public static final StatisticsKeys statEvent15672 = new StatisticsKeys(15672, "酷群", "点击", "更改鱼团铭牌马甲");
    public static final StatisticsKeys statEvent15675 = new StatisticsKeys(15675, "酷群", "曝光", "鱼团成员列表曝光");
    public static final StatisticsKeys statEvent15676 = new StatisticsKeys(15676, "酷群", "点击", "直播间点击鱼团入口");
    public static final StatisticsKeys statEvent15677 = new StatisticsKeys(15677, "酷群", "点击", "主播更改鱼团申请方式");
    public static final StatisticsKeys statEvent15678 = new StatisticsKeys(15678, "酷群", "曝光", "加入鱼团入口曝光");
    public static final StatisticsKeys statEvent15679 = new StatisticsKeys(15679, "酷群", "点击", "加入鱼团成功");
    public static final StatisticsKeys statEvent15680 = new StatisticsKeys(15680, "酷群", "点击", "申请加入鱼团");
    public static final StatisticsKeys statEvent20038 = new StatisticsKeys(20038, "酷群", "点击", "加入鱼团入口点击");
    public static final StatisticsKeys statEvent20039 = new StatisticsKeys(20039, "酷群", "曝光", "鱼团首页入口曝光");
    public static final StatisticsKeys statEvent20040 = new StatisticsKeys(20040, "酷群", "点击", "鱼团首页入口点击");
    public static final StatisticsKeys statEvent20041 = new StatisticsKeys(20041, "酷群", "曝光", "成员周榜页面曝光");
    public static final StatisticsKeys statEvent20042 = new StatisticsKeys(20042, "酷群", "曝光", "鱼团周榜页面曝光");
    public static final StatisticsKeys statEvent20043 = new StatisticsKeys(20043, "酷群", "曝光", "亲密度页面曝光");
    public static final StatisticsKeys statEvent20044 = new StatisticsKeys(20044, "酷群", "曝光", "鱼团介绍页面曝光");
    public static final StatisticsKeys statEvent20045 = new StatisticsKeys(20045, "酷群", "点击", "点击鱼团首页-管理");
    public static final StatisticsKeys statEvent20046 = new StatisticsKeys(20046, "酷群", "点击", "点击鱼团首页-管理子选项");
    public static final StatisticsKeys statEvent20047 = new StatisticsKeys(20047, "酷群", "点击", "亲密度任务点击");
    /**
     * Setting an admin for the 鱼团 group; its id 9694 is far below every neighbour, so ordering or
     * range checks on ids would not place it with this feature.
     */
    public static final StatisticsKeys statEvent9694 = new StatisticsKeys(9694, "酷群", "点击", "鱼团设置管理员");
    /**
     * New-user guide: back and skip taps, swipe and room entry on voice cards, the voice card
     * exposure, and the page exposure.
     */
    public static final StatisticsKeys statEvent15756 = new StatisticsKeys(15756, "酷群", "点击", "新手指引-点击返回");
    public static final StatisticsKeys statEvent15757 = new StatisticsKeys(15757, "酷群", "点击", "新手指引-点击跳过");
    public static final StatisticsKeys statEvent15758 = new StatisticsKeys(15758, "酷群", "点击", "新手指引-声音名片滑动切换");
    public static final StatisticsKeys statEvent15759 = new StatisticsKeys(15759, "酷群", "点击", "新手指引-声音名片点击进房");
    public static final StatisticsKeys statEvent15760 = new StatisticsKeys(15760, "酷群", "曝光", "新手指引-声音名片曝光");
    public static final StatisticsKeys statEvent15761 = new StatisticsKeys(15761, "酷群", "曝光", "新手指引-页面曝光");
    /**
     * First-recharge and recharge panel events, 16881 to 16911. They cover the first-recharge
     * dialog and panel, ad slots on the gift panel and second recharge panel, the custom amount
     * page, the gift icon and panel, and the large-amount dialog.
     */
    public static final StatisticsKeys statEvent16881 = new StatisticsKeys(16881, "酷群", "曝光", "首充弹窗-曝光");
    public static final StatisticsKeys statEvent16882 = new StatisticsKeys(16882, "酷群", "点击", "首充弹窗-点击");
    public static final StatisticsKeys statEvent16883 = new StatisticsKeys(16883, "酷群", "曝光", "礼物面板广告位-曝光");
    public static final StatisticsKeys statEvent16884 = new StatisticsKeys(16884, "酷群", "点击", "礼物面板广告位-点击");
    public static final StatisticsKeys statEvent16885 = new StatisticsKeys(16885, "酷群", "曝光", "首充面板-曝光");
    public static final StatisticsKeys statEvent16886 = new StatisticsKeys(16886, "酷群", "点击", "首充面板-充值按钮-点击");
    public static final StatisticsKeys statEvent16887 = new StatisticsKeys(16887, "酷群", "曝光", "二次充值面板广告位-曝光");
    public static final StatisticsKeys statEvent16888 = new StatisticsKeys(16888, "酷群", "点击", "二次充值面板广告位-点击");
    public static final StatisticsKeys statEvent16896 = new StatisticsKeys(16896, "酷群", "曝光", "二次充值面板-自定义金额页-曝光");
    public static final StatisticsKeys statEvent16897 = new StatisticsKeys(16897, "酷群", "点击", "二次充值面板-自定义金额页-点击");
    public static final StatisticsKeys statEvent16899 = new StatisticsKeys(16899, "酷群", "点击", "直播间-送礼ICON-点击");
    public static final StatisticsKeys statEvent16900 = new StatisticsKeys(16900, "酷群", "曝光", "送礼面板曝光");
    public static final StatisticsKeys statEvent16901 = new StatisticsKeys(16901, "酷群", "点击", "送礼面板送礼按钮-点击");
    public static final StatisticsKeys statEvent16902 = new StatisticsKeys(16902, "酷群", "曝光", "大额充值弹窗-曝光");
    public static final StatisticsKeys statEvent16903 = new StatisticsKeys(16903, "酷群", "点击", "大额充值弹窗-点击");
    /**
     * Second recharge panel, declared click (16910) before exposure (16911).
     */
    public static final StatisticsKeys statEvent16910 = new StatisticsKeys(16910, "酷群", "点击", "二次充值面板-点击");
    public static final StatisticsKeys statEvent16911 = new StatisticsKeys(16911, "酷群", "曝光", "二次充值面板-曝光");
    /**
     * Voice timbre test flow: home entry exposure and click (20012, 20013), then recording page,
     * gender dialog, result page and share page. Each screen has an exposure and a click id.
     */
    public static final StatisticsKeys statEvent20012 = new StatisticsKeys(20012, "酷群", "曝光", "首页鱼声音色测试曝光");
    public static final StatisticsKeys statEvent20013 = new StatisticsKeys(20013, "酷群", "点击", "首页鱼声音色测试点击");
    public static final StatisticsKeys statEvent20014 = new StatisticsKeys(20014, "酷群", "点击", "鱼声音色测试录制页点击");
    public static final StatisticsKeys statEvent20015 = new StatisticsKeys(20015, "酷群", "曝光", "鱼声音色测试声音录制页曝光");
    public static final StatisticsKeys statEvent20017 = new StatisticsKeys(20017, "酷群", "点击", "鱼声音色测试性别弹窗点击");
    public static final StatisticsKeys statEvent20018 = new StatisticsKeys(20018, "酷群", "点击", "鱼声音色测试结果分享页点击");
    public static final StatisticsKeys statEvent20019 = new StatisticsKeys(20019, "酷群", "曝光", "鱼声音色测试结果分享页曝光");
    public static final StatisticsKeys statEvent20020 = new StatisticsKeys(20020, "酷群", "点击", "鱼声音色测试结果页点击");
    public static final StatisticsKeys statEvent20021 = new StatisticsKeys(20021, "酷群", "曝光", "鱼声音色测试结果页曝光");
    /**
     * Recharge reached from the My page: entry exposure and click, then the recharge page, balance
     * details, recharge button and custom amount page. These ids are separate from the in-room
     * panel ids 16881 to 16911.
     */
    public static final StatisticsKeys statEvent16889 = new StatisticsKeys(16889, "酷群", "曝光", "我的页-充值-曝光");
    public static final StatisticsKeys statEvent16890 = new StatisticsKeys(16890, "酷群", "点击", "我的页-充值-点击");
    public static final StatisticsKeys statEvent16891 = new StatisticsKeys(16891, "酷群", "曝光", "充值页-曝光");
    public static final StatisticsKeys statEvent16892 = new StatisticsKeys(16892, "酷群", "曝光", "充值页-余额详情-曝光");
    public static final StatisticsKeys statEvent16893 = new StatisticsKeys(16893, "酷群", "点击", "充值页-充值按钮点击");
    public static final StatisticsKeys statEvent16894 = new StatisticsKeys(16894, "酷群", "曝光", "充值页-自定义金额页-曝光");
    public static final StatisticsKeys statEvent16895 = new StatisticsKeys(16895, "酷群", "点击", "充值页-自定义金额页-点击");
    /**
     * Lottery wheel in the live room, declared exposure (17103) before click (17102).
     */
    public static final StatisticsKeys statEvent17103 = new StatisticsKeys(17103, "酷群", "曝光", "直播间抽奖转盘曝光");
    public static final StatisticsKeys statEvent17102 = new StatisticsKeys(17102, "酷群", "点击", "直播间抽奖转盘点击");
    /**
     * Gift collection board and gift wall detail exposures; the gift wall entry and the gift panel
     * tab taps follow at 18529 to 18531.
     */
    public static final StatisticsKeys statEvent18051 = new StatisticsKeys(18051, "酷群", "曝光", "礼物收集榜曝光");
    public static final StatisticsKeys statEvent18052 = new StatisticsKeys(18052, "酷群", "曝光", "礼物墙详情页曝光");
    /**
     * Heartbeat (心动) feature: entry exposure and second-dialog tap, heartbeat board entry and
     * details, confession certificate exposure and save tap, and the rules dialog exposure.
     */
    public static final StatisticsKeys statEvent18320 = new StatisticsKeys(18320, "酷群", "曝光", "心动时刻入口曝光");
    public static final StatisticsKeys statEvent18321 = new StatisticsKeys(18321, "酷群", "点击", "心动时刻入口二次弹窗点击");
    public static final StatisticsKeys statEvent18322 = new StatisticsKeys(18322, "酷群", "曝光", "心动榜入口曝光");
    public static final StatisticsKeys statEvent18323 = new StatisticsKeys(18323, "酷群", "点击", "心动榜入口点击");
    public static final StatisticsKeys statEvent18324 = new StatisticsKeys(18324, "酷群", "曝光", "心动榜详情曝光");
    public static final StatisticsKeys statEvent18325 = new StatisticsKeys(18325, "酷群", "曝光", "心动告白证书曝光");
    public static final StatisticsKeys statEvent18326 = new StatisticsKeys(18326, "酷群", "点击", "心动告白证书点击保存");
    public static final StatisticsKeys statEvent18327 = new StatisticsKeys(18327, "酷群", "曝光", "心动玩法说明弹窗曝光");
    public static final StatisticsKeys statEvent18355 = new StatisticsKeys(18355, "酷群", "点击", "财富等级入口点击");
    /**
     * Recommended live card at the bottom of non-live rooms: exposure then click.
     */
    public static final StatisticsKeys statEvent18965 = new StatisticsKeys(18965, "酷群", "曝光", "非直播间底部推荐直播卡片曝光");
    public static final StatisticsKeys statEvent18966 = new StatisticsKeys(18966, "酷群", "点击", "非直播间底部推荐直播卡片点击");
    /**
     * Timed gift box entry: exposure then click.
     */
    public static final StatisticsKeys statEvent18462 = new StatisticsKeys(18462, "酷群", "曝光", "时长礼盒入口曝光");
    public static final StatisticsKeys statEvent18463 = new StatisticsKeys(18463, "酷群", "点击", "时长礼盒入口点击");
    public static final StatisticsKeys statEvent18529 = new StatisticsKeys(18529, "酷群", "曝光", "礼物墙入口曝光");
    public static final StatisticsKeys statEvent18530 = new StatisticsKeys(18530, "酷群", "点击", "礼物墙入口点击");
    public static final StatisticsKeys statEvent18531 = new StatisticsKeys(18531, "酷群", "点击", "礼物面板Tab点击");
    /**
     * Bottom "more" panel exposure, play-option tap and hint bubble exposure. 20036 is the game
     * panel exposure on the host side only.
     */
    public static final StatisticsKeys statEvent20033 = new StatisticsKeys(20033, "酷群", "曝光", "底部更多面板曝光");
    public static final StatisticsKeys statEvent20034 = new StatisticsKeys(20034, "酷群", "点击", "底部玩法点击");
    public static final StatisticsKeys statEvent20035 = new StatisticsKeys(20035, "酷群", "曝光", "底部玩法提示气泡曝光");
    public static final StatisticsKeys statEvent20036 = new StatisticsKeys(20036, "酷群", "曝光", "底部游戏面板曝光(主播端)");
    /**
     * Host broadcast behaviour and sound card (声卡) records, both under the statistics action
     * string.
     */
    public static final StatisticsKeys statEvent20049 = new StatisticsKeys(20049, "酷群", "统计", "主播直播行为统计");
    public static final StatisticsKeys statEvent20050 = new StatisticsKeys(20050, "酷群", "统计", "声卡统计");
    /**
     * Wish (心愿) feature: pendant exposure and click, panel exposure, then three button taps. The
     * descriptions use typographic quotation marks inside the Java string literals, so no escaping
     * is needed.
     */
    public static final StatisticsKeys statEvent19704 = new StatisticsKeys(19704, "酷群", "曝光", "心愿入口挂件曝光");
    public static final StatisticsKeys statEvent19705 = new StatisticsKeys(19705, "酷群", "点击", "心愿入口挂件点击");
    public static final StatisticsKeys statEvent19706 = new StatisticsKeys(19706, "酷群", "曝光", "心愿面板曝光");
    public static final StatisticsKeys statEvent19707 = new StatisticsKeys(19707, "酷群", "点击", "心愿面板“心愿榜”按钮点击");
    public static final StatisticsKeys statEvent19708 = new StatisticsKeys(19708, "酷群", "点击", "心愿面板“换一批”按钮点击");
    public static final StatisticsKeys statEvent19709 = new StatisticsKeys(19709, "酷群", "点击", "心愿面板“满足TA”按钮点击");

    // Events that have no server id in the project: local ids (90901 up), not the server's;
    // nothing compares them.
    public static final StatisticsKeys songInfoDrag = new StatisticsKeys(90901, "酷群", "拖动", "song_info_drag");
    /**
     * In this local-id block, the description is always the field name written in snake_case,
     * unlike the Chinese descriptions above, and the ids run consecutively from 90901.
     */
    public static final StatisticsKeys roomStatEvent = new StatisticsKeys(90902, "酷群", "统计", "room_stat_event");
    public static final StatisticsKeys songRequestStatEvent = new StatisticsKeys(90903, "酷群", "点击", "song_request_stat_event");
    /**
     * Upper-case names in this block, such as this one and 90905, 90906 and 90914, are ordinary
     * static fields like their camelCase neighbours; the naming style carries no meaning to the
     * code.
     */
    public static final StatisticsKeys EXIT_KUQUN_SUCCESS = new StatisticsKeys(90904, "酷群", "统计", "exit_kuqun_success");
    public static final StatisticsKeys FOLLOW_GUIDE_THIRD_ACTION = new StatisticsKeys(90905, "酷群", "点击", "follow_guide_third_action");
    public static final StatisticsKeys USER_CARD_STATUS_SHOW = new StatisticsKeys(90906, "酷群", "曝光", "user_card_status_show");
    public static final StatisticsKeys statMemberCardSelf = new StatisticsKeys(90907, "酷群", "点击", "stat_member_card_self");
    public static final StatisticsKeys statMemberCardOther = new StatisticsKeys(90908, "酷群", "点击", "stat_member_card_other");
    public static final StatisticsKeys statDressClick = new StatisticsKeys(90909, "酷群", "点击", "stat_dress_click");
    /**
     * The abbreviations in statSvClick, statSqClick and statTpClick appear unchanged in their
     * description strings, so the two stay consistent with each other.
     */
    public static final StatisticsKeys statSvClick = new StatisticsKeys(90910, "酷群", "点击", "stat_sv_click");
    public static final StatisticsKeys statSqClick = new StatisticsKeys(90911, "酷群", "点击", "stat_sq_click");
    public static final StatisticsKeys statTpClick = new StatisticsKeys(90912, "酷群", "点击", "stat_tp_click");
    /**
     * A gift combo send record under the statistics action; it differs from 13690, which uses the
     * click action with a Chinese description.
     */
    public static final StatisticsKeys giftComboSendEvent = new StatisticsKeys(90913, "酷群", "统计", "gift_combo_send_event");
    /**
     * Last local id in use is 90914, so the next locally numbered event would take 90915 to stay
     * unique within this block.
     */
    public static final StatisticsKeys BILLBOARD_PUBLISH_SUCCESS = new StatisticsKeys(90914, "酷群", "统计", "billboard_publish_success");
}
