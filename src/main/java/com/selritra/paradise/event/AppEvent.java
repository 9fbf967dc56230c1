/*
 * Event types passed over EventBus. Most wrap an HttpRequest through BaseEvent, and whoever runs
 * the request stores the outcome with setExtra; subscribers then read it through getExtra, or
 * through getResponse where a class offers it. Several add an int fixed at construction that tells
 * apart different requests of the same event class. The rest carry no request and use BaseEvent's
 * no-argument constructor, so getRequest returns null. These report a prompt message, a non-zero
 * status, or a step of a file upload, from the token request to the success of one file or all
 * files, or a failure.
 */
package com.selritra.paradise.event;

import com.selritra.paradise.model.UploadInfo;
import com.selritra.paradise.model.UploadMomentInfo;
import com.selritra.paradise.net.data.node.HttpRequest;

import org.json.JSONObject;

/**
 * 应用内事件：带请求的事件由AppService执行请求，结果放入extra后通过EventBus发布
 */
public class AppEvent {

	/** 推荐信息，adType为展示的栏目 */
	public static class ADEvent extends BaseEvent {
		private int adType;

		public ADEvent(int adType, HttpRequest request) {
			super(request);
			// adType passes through unchanged, so the subscriber can tell which column the result
			// is for.
			this.adType = adType;
		}

		public int getAdType() {
			return adType;
		}
	}

	/** 首页广告 */
	public static class BannerEvent extends BaseEvent {
		/**
		 * Adds nothing to BaseEvent; the event class alone tells subscribers what kind of result
		 * they hold.
		 */
		public BannerEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 预约 */
	public static class ChannelOrderEvent extends BaseEvent {
		public ChannelOrderEvent(HttpRequest request) {
			super(request);
		}

		public Object getResponse() {
			// The same as getExtra: null until the request's result has been set.
			return getExtra();
		}
	}

	/** 配置，configType为配置类型（-1为类型列表） */
	public static class ConfigEvent extends BaseEvent {
		private int configType;

		public ConfigEvent(int configType, HttpRequest request) {
			super(request);
			this.configType = configType;
		}

		public int getConfigType() {
			return configType;
		}
	}

	/** 配置关联请求 */
	public static class ConfigLinkEvent extends BaseEvent {
		/**
		 * Like the other int fields here, type is fixed when the event is built and read back
		 * unchanged; the poster chooses its values.
		 */
		private int type;

		public ConfigLinkEvent(int type, HttpRequest request) {
			super(request);
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/** 投稿 */
	public static class ContributeEvent extends BaseEvent {
		private int type;

		public ContributeEvent(int type, HttpRequest request) {
			super(request);
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/** 课程搜索 */
	public static class CourseEvent extends BaseEvent {
		public CourseEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 报名 */
	public static class EnrollEvent extends BaseEvent {
		public EnrollEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 纠错 */
	public static class ErrorCorrEvent extends BaseEvent {
		private int type;

		public ErrorCorrEvent(int type, HttpRequest request) {
			super(request);
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/** 活动列表 */
	public static class ExhibitListEvent extends BaseEvent {
		public ExhibitListEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 收藏 */
	public static class FavoriteEvent extends BaseEvent {
		private int type;

		public FavoriteEvent(int type, HttpRequest request) {
			super(request);
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/** 关注列表 */
	public static class FollowListEvent extends BaseEvent {
		public FollowListEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 资讯分类 */
	public static class GetClanListEvent extends BaseEvent {
		public GetClanListEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 兴趣 */
	public static class InterestEvent extends BaseEvent {
		public InterestEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 登录 */
	public static class LoginEvent extends BaseEvent {
		public LoginEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 提示消息 */
	public static class MessageEvent extends BaseEvent {
		private String message;

		public MessageEvent(String message) {
			// No request: the no-argument base constructor is used, so getRequest gives null.
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	/** 账号绑定 */
	public static class MineBindEvent extends BaseEvent {
		private int type;

		public MineBindEvent(int type, HttpRequest request) {
			super(request);
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/** 个人中心，type区分请求 */
	public static class MineCenterEvent extends BaseEvent {
		private int type;

		public MineCenterEvent(HttpRequest request) {
			// This form leaves type at 0.
			super(request);
		}

		public MineCenterEvent(int type, HttpRequest request) {
			super(request);
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/** 我的主页：请求事件，或图片下载完成（count为图片种类，title为本地路径） */
	public static class MineHomeEvent extends BaseEvent {
		/**
		 * count and title are filled only by the three-argument form.
		 */
		private int type;
		private int count;
		private String title;

		/**
		 * In the request form, count stays 0 and title stays null.
		 */
		public MineHomeEvent(int type, HttpRequest request) {
			super(request);
			this.type = type;
		}

		/**
		 * Completion form: it has no request, so getRequest gives null and getExtra stays null
		 * unless it is set.
		 */
		public MineHomeEvent(int type, int count, String title) {
			this.type = type;
			this.count = count;
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public int getCount() {
			return count;
		}

		public String getTitle() {
			return title;
		}
	}

	/** 订单详情 */
	public static class MineOrderDetailEvent extends BaseEvent {
		private int type;

		public MineOrderDetailEvent(int type, HttpRequest request) {
			super(request);
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/** 我的订单 */
	public static class MineOrderListEvent extends BaseEvent {
		public MineOrderListEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 修改资料 */
	public static class ModMyDataEvent extends BaseEvent {
		public ModMyDataEvent(HttpRequest request) {
			super(request);
		}

		public Object getResponse() {
			return getExtra();
		}
	}

	/** 机构详情 */
	public static class OrganInfoEvent extends BaseEvent {
		public OrganInfoEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 发帖 */
	public static class PublishTopicEvent extends BaseEvent {
		public PublishTopicEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 专家问答 */
	public static class QuestionEvent extends BaseEvent {
		public QuestionEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 发表点评 */
	public static class RelCommEvent extends BaseEvent {
		public RelCommEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 回复帖子，replied表示是否带图 */
	public static class ReplyTopicEvent extends BaseEvent {
		private boolean replied;

		/**
		 * Leaves replied false.
		 */
		public ReplyTopicEvent(HttpRequest request) {
			super(request);
		}

		public ReplyTopicEvent(HttpRequest request, boolean replied) {
			super(request);
			this.replied = replied;
		}

		public boolean getReplied() {
			return replied;
		}
	}

	/** 请求返回非0状态码：status为返回码，text为返回消息，source为发出事件的类 */
	public static class ReqStatusEvent extends BaseEvent {
		/**
		 * Boxed, but always filled from an int, so getStatus never returns null.
		 */
		private Integer status;
		private String text;
		/**
		 * The class that posted the event, stored as given.
		 */
		private Class<?> source;

		/**
		 * Built without a request; status and text describe a request that has already returned.
		 */
		public ReqStatusEvent(int status, String text, Class<?> source) {
			this.status = status;
			this.text = text;
			this.source = source;
		}

		public Integer getStatus() {
			return status;
		}

		public String getText() {
			return text;
		}
	}

	/** 培训点详情 */
	public static class SchoolInfoEvent extends BaseEvent {
		public SchoolInfoEvent(HttpRequest request) {
			super(request);
		}
	}

	/** 设置 */
	public static class SettingEvent extends BaseEvent {
		private int type;

		public SettingEvent(int type, HttpRequest request) {
			super(request);
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/** 单个文件上传成功：key为文件名，response为七牛返回 */
	public static class SucUploadFileEvent extends BaseEvent {
		private String key;
		private UploadInfo uploadInfo;
		private JSONObject response;

		/**
		 * Not tied to a request; key and uploadInfo identify the file whose upload finished.
		 */
		public SucUploadFileEvent(String key, UploadInfo uploadInfo, JSONObject response) {
			this.key = key;
			this.uploadInfo = uploadInfo;
			this.response = response;
		}

		public UploadInfo getUploadInfo() {
			return uploadInfo;
		}

		public JSONObject getResponse() {
			return response;
		}
	}

	/** 全部文件上传成功 */
	public static class SucUploadMomentEvent extends BaseEvent {
		private UploadMomentInfo uploadMoment;

		/**
		 * Carries no request, only the batch information.
		 */
		public SucUploadMomentEvent(UploadMomentInfo uploadMoment) {
			this.uploadMoment = uploadMoment;
		}

		public UploadMomentInfo getUploadMoment() {
			return uploadMoment;
		}
	}

	/** 修改孩子信息 */
	public static class UpdateChildEvent extends BaseEvent {
		public UpdateChildEvent(HttpRequest request) {
			super(request);
		}

		public Object getResponse() {
			return getExtra();
		}
	}

	/** 获取上传凭证 */
	public static class UploadeTokenEvent extends BaseEvent {
		private UploadInfo uploadInfo;

		public UploadeTokenEvent(UploadInfo uploadInfo, HttpRequest request) {
			// The upload info is kept beside the token request, so both reach the handler
			// together.
			super(request);
			this.uploadInfo = uploadInfo;
		}

		public UploadInfo getUploadInfo() {
			return uploadInfo;
		}
	}

	/** 文件上传失败 */
	public static class UploadEvent extends BaseEvent {
		private UploadInfo uploadInfo;

		/**
		 * A failure report with only the upload info: no request and no result.
		 */
		public UploadEvent(UploadInfo uploadInfo) {
			this.uploadInfo = uploadInfo;
		}
	}

	/** 验证 */
	public static class ValidateEvent extends BaseEvent {
		public ValidateEvent(HttpRequest request) {
			super(request);
		}

		public Object getResponse() {
			return getExtra();
		}
	}
}
