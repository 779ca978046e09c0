/*
 * Turns exceptions that escape controllers into Result responses instead of letting them reach the
 * client raw. Unreadable request bodies and failed argument validation get a short failure message
 * and a warning log. Any other exception is logged with user, elapsed time and trace id, then
 * summarized into an alarm text for a configured group, and answered with a generic failure that
 * carries the trace id. The request body in these texts is read back from a
 * ContentCachingRequestWrapper when one wraps the request, and shows as null otherwise.
 */
package com.teldatro.exception;

import com.teldatro.bo.Authenticator;
import com.teldatro.bo.ClientInfo;
import com.teldatro.training.enhancer.subject.alarm.AlarmHelper;
import com.teldatro.training.enhancer.subject.env.EnvService;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.enhancer.utils.EhContextUtil;
import com.teldatro.utils.DateUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.util.ContentCachingRequestWrapper;
import org.springframework.web.util.WebUtils;

/**
 * @ClassName GlobalExceptionHandler
 * @Description 全局异常处理
 **/
@RestControllerAdvice
@RefreshScope
public class GlobalExceptionHandler {

	private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

	/**
	 * Falls back to the placeholder group id when the property is absent; RefreshScope lets a
	 * configuration refresh re-bind it.
	 */
	@Value("${training.alarm.aop-error.group-id:ALARM_GROUP_ID_PLACEHOLDER}")
	private String alarmGroupId;

	@Autowired
	private EnvService envService;

	/**
	 * Spring picks the most specific matching handler, so body conversion failures land here
	 * rather than in the catch-all Exception handler below.
	 */
	@ExceptionHandler(HttpMessageNotReadableException.class)
	public Result<String> httpMessageNotReadableException(Exception e, HttpServletRequest request) throws Exception {
		StringBuilder sb = new StringBuilder();
		buildOne(sb, "queryString", request.getQueryString());
		buildOne(sb, "payload", getMessagePayload(request));
		// SLF4J treats a trailing Throwable beyond the placeholders as the exception to log, so
		// the stack trace is printed.
		log.warn("http请求参数转换异常 {}", sb, e);
		return ResultUtils.failData("应用版本过低请升级最新版");
	}

	@ExceptionHandler(MethodArgumentNotValidException.class)
	public Result<String> methodArgumentNotValidException(Exception e, HttpServletRequest request) throws Exception {
		log.warn("参数校验异常", e);
		return ResultUtils.failData("参数错误");
	}

	@ExceptionHandler(Exception.class)
	public Result<String> exceptionErrorHandler(Exception e, HttpServletRequest request) throws Exception {
		String requestURL = request.getRequestURL() != null ? request.getRequestURL().toString() : "";
		// Stays 0 when no client or access time is stored; with an access time of 1000 and a
		// current time of 1350, it becomes 350.
		Long useTime = 0L;
		ClientInfo currentClient = Authenticator.getInstance().getCurrentClient();
		if (currentClient != null && currentClient.getAccessTime() != null) {
			useTime = System.currentTimeMillis() - currentClient.getAccessTime();
		}
		int userId = EhContextUtil.getUserId();
		String userAgent = request.getHeader("User-Agent");
		String traceId = MDC.get("traceId");
		log.error("\n用户：{};\n接口耗时：{};\ntraceId:{}", userId, useTime, traceId, e);
		String title = this.envService.get("【生产异常】", "【测试异常】");
		StringBuilder sb = new StringBuilder(title + "\n");
		buildOne(sb, "时间", DateUtils.getNow());
		buildOne(sb, "环境", this.envService.getProfiles());
		buildOne(sb, "url", requestURL);
		buildOne(sb, "userId", userId);
		buildOne(sb, "企业信息", EhContextUtil.getEnterpriseId());
		buildOne(sb, "queryString", request.getQueryString());
		buildOne(sb, "payload", getMessagePayload(request));
		buildOne(sb, "接口耗时", useTime + "ms");
		buildOne(sb, "userAgent", userAgent);
		// The trace id and the stack trace start on their own line after the key, so long values
		// don't run on from the label.
		buildOne(sb, "traceId", "\n" + traceId);
		String errorMsg = getErrorMsg(e);
		buildOne(sb, "错误信息", "\n" + errorMsg);
		// Keeps only the first 2000 characters, so a long stack trace loses its tail in the alarm;
		// shorter text is sent whole.
		AlarmHelper.sentText(this.alarmGroupId, StringUtils.left(sb.toString(), 2000), "T", null);
		Result<String> result = ResultUtils.fail("系统错误", traceId);
		// The full stack trace goes back to the caller only in development; elsewhere the caller
		// gets just the trace id to match against the logs.
		boolean development = this.envService.isDevelopment();
		if (development) {
			result.setErrorMessage(errorMsg);
		}
		return result;
	}

	/**
	 * printStackTrace writes the whole chain, including causes, into the in-memory writer.
	 */
	private String getErrorMsg(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Each entry becomes a line like "- 【url】:  value" with blank lines around it; a null value is
	 * appended as the text "null".
	 */
	private static void buildOne(StringBuilder sb, String key, Object value) {
		sb.append("\n- 【").append(key).append("】: ").append(" ").append(value).append("\n");
	}

	/**
	 * 从请求中获取请求body.
	 *
	 * @param request 请求
	 * @return 请求body
	 */
	protected String getMessagePayload(HttpServletRequest request) {
		// Unwraps any request wrappers to find the caching one; it is null if the request was
		// never wrapped that way.
		ContentCachingRequestWrapper wrapper = WebUtils.getNativeRequest(request, ContentCachingRequestWrapper.class);
		if (wrapper != null) {
			// The cache holds only bytes already read from the body, so it is empty if nothing
			// consumed the body before the exception.
			byte[] buf = wrapper.getContentAsByteArray();
			if (buf.length > 0) {
				// Caps the decoded text at 10000 bytes; a 25000-byte body is cut to its first
				// 10000.
				int length = Math.min(buf.length, getMaxPayloadLength());
				try {
					return new String(buf, 0, length, wrapper.getCharacterEncoding());
				} catch (UnsupportedEncodingException ex) {
					// An unknown charset name yields a placeholder instead of another exception
					// inside the error handler.
					return "[unknown]";
				}
			}
		}
		return null;
	}

	/**
	 * body的最大长度
	 */
	private int getMaxPayloadLength() {
		return 10000;
	}

}
