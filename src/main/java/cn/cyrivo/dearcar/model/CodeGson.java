package cn.cyrivo.dearcar.model;

/**
 * 短信验证码model：只回发送结果，验证码只经短信发到手机
 */
public class CodeGson extends BaseGson {
}
