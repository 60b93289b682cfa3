/*
 * Builds, once at class initialization, a two-level table of user-facing strings: the outer map
 * goes from a locale code such as "zh_TW" to an inner map from message key to display text. A
 * single static block fills each locale's inner map with put calls and then registers that map
 * under its code. Class initialization finishes before any other code can read the public field,
 * so readers always see the filled table. Callers read a string as messages.get(locale).get(key),
 * and either level returns null when the code or the key is absent. Key sets differ from one
 * locale to another, and one inner map is registered under two codes.
 */
package com.bravalio.platform.android.config;

import java.util.HashMap;

/**
 * Has no instance state and no methods; its one member is the static table. There is no reason to
 * create an instance, and the first read of XinydMessages.messages is what runs the static block
 * below.
 */
public class XinydMessages {

	/**
	 * Outer keys are locale codes in language_COUNTRY form with an underscore. HashMap matches the
	 * exact string, so a lookup with "zh-TW" or plain "zh" returns null. Values are the per-locale
	 * maps, stored by reference, so an entry put into an inner map later is seen through this
	 * field. The field is final but the maps are not: the reference cannot be reassigned, yet any
	 * code can still put or remove entries at run time, and every reader sees the change.
	 */
	public static final HashMap<String, HashMap<String, String>> messages = new HashMap<String, HashMap<String, String>>();

	static {
		// Traditional Chinese table. It holds the widest key set of all the maps: every key any
		// other locale defines, plus document_coming_soon, which no other map has. Asking another
		// locale for that key returns null.
		HashMap<String, String> zhTW = new HashMap<String, String>();
		zhTW.put("no_login_mode", "初始化登入模式填寫不正確");
		zhTW.put("get_game_package_info_fail", "獲取遊戲包資訊失敗");
		zhTW.put("unknown_error", "網路異常");
		zhTW.put("loading", "載入中...");
		zhTW.put("google_play_connect_failed", "請確保手機已安裝googleplay服務並且已升級到最新版本或者檢查googleplay已設置正確的帳號");
		zhTW.put("iabhelper_is_null", "googleplay連接失敗，請重啟應用程式，再嘗試購買");
		// queryInventory_failed is the one key with an upper-case letter. HashMap compares keys
		// with String.equals, which is case-sensitive, so a lookup spelled all in lower case
		// returns null. Every locale block uses this exact spelling.
		zhTW.put("queryInventory_failed", "googleplay查詢商品資訊失敗");
		zhTW.put("find_old_order", "查詢到重複訂單，請聯絡我們");
		zhTW.put("google_purchase_failed", "購買失敗，請聯絡我們");
		zhTW.put("google_purchase_is_null", "由於未知原因，導致購買商品資訊為空，請聯絡我們");
		zhTW.put("google_consume_failed", "消耗商品失敗，請聯絡我們");
		// Same key as the line above. HashMap.put replaces the earlier value, so a lookup of
		// google_consume_failed returns this string and the one above is never seen by a caller.
		// The same pair of puts appears in every locale block below, with the same result.
		zhTW.put("google_consume_failed", "由於未知原因，導致消耗商品資訊為空，請聯絡我們");
		zhTW.put("current_user_is_null", "用戶尚未登入");
		zhTW.put("fb_user_id_is_null", "無法獲取facebook用戶ID");
		// The cut_ values are short button labels. cut_rotate is defined only in the zh_TW, zh_CN
		// and English maps, so every other locale returns null for it, and a caller has to handle
		// that.
		zhTW.put("cut_cancel", "取消");
		zhTW.put("cut_save", "保存");
		zhTW.put("cut_rotate", "旋轉");
		zhTW.put("upload_image", "上傳圖片");
		zhTW.put("original_image", "原圖");
		zhTW.put("send_image", "發送");
		zhTW.put("sdk_int_low", "系統版本過低，無法啟動");
		zhTW.put("login_account_not_empty", "登入帳號不可為空");		
		zhTW.put("login_pw_not_empty", "登入密碼不可為空");
		zhTW.put("login_account_invalid", "登入帳號無效，請重新輸入");
		zhTW.put("login_pw_invalid", "登入密碼無效，請重新輸入");
		// The 6~15 range exists only inside this text; nothing in this class checks a length or
		// holds the bounds as numbers. If the accepted range changes, this value and
		// login_pw_size_invalid have to be edited by hand in every locale block.
		zhTW.put("login_account_size_invalid", "登入帳號無效，字數在6~15以內");
		zhTW.put("login_pw_size_invalid", "登入密碼無效，字數在6~15以內");
		// The three *_api_low values name different minimum Android releases as plain text. They
		// carry no version number a program could compare against, so the wording is all this
		// table supplies.
		zhTW.put("line_api_low", "系統版本過低，請升級至android 4.2以上版本");
		zhTW.put("twitter_api_low", "系統版本過低，請升級至android 4.0以上版本");
		zhTW.put("vk_api_low", "系統版本過低，請升級至android 4.1以上版本");
		// document_connect_us and document_thank_textview are present here and in the English,
		// es_ES, tr_TR, it_IT, pt_BR and th_TH maps. They are absent from zh_CN, ko_KR, ar_SA,
		// fr_FR, de_DE, ru_RU and ja_JP, where get returns null.
		zhTW.put("document_connect_us", "聯繫我們");
		// document_coming_soon is defined in this map alone; a lookup under any other locale code
		// yields null.
		zhTW.put("document_coming_soon", "該功能暫未開放");
		zhTW.put("document_search_hint", "說明您遇到的問題");
		zhTW.put("document_choose_textview", "請問文章對您是否有幫助？");
		zhTW.put("document_choose_btn_yes", "是");
		zhTW.put("document_choose_btn_no", "否");
		zhTW.put("document_search", "搜尋");
		zhTW.put("document_thank_textview", "感謝您的反饋！");
		// The size figure is wording only; the table stores no numeric upload limit. Each locale's
		// upload_msg names its own contact channel and handle, so these values differ in content
		// between locales, not just in language.
		zhTW.put("upload_msg", "只可發送小於1.8m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：helpdesk01");
		// \n is the Java escape for a line feed, so a text view shows this message on two lines.
		// Keep the escape when editing, because a raw line break inside a string literal does not
		// compile. Every locale's upload_msg1 contains one.
		zhTW.put("upload_msg1", "上傳失敗\n您可以點擊秘書頭像增加其餘聯絡方式喔~");
		zhTW.put("upload_video_limit", "上傳影片不可超過15秒");
		// The ten login_ labels from here to the end of the block are defined in all fourteen
		// distinct maps. For any registered locale code, these keys return a non-null string,
		// without the missing-key cases that affect cut_rotate or the document_ keys.
		zhTW.put("login_account_hint", "帳號或信箱");
		zhTW.put("login_password_hint", "密碼");
		zhTW.put("login_btn", "登入");
		zhTW.put("login_register_btn", "註冊");
		zhTW.put("login_guest_btn", "遊客登入");
		zhTW.put("login_forget_pw", "忘記密碼");
		zhTW.put("login_verify_code_hint", "驗證碼");
		zhTW.put("login_reset_pw", "重設密碼");
		zhTW.put("login_switch_account", "切換帳號");
		zhTW.put("login_delete_account", "刪除");

		// Registers the finished map under its code. The order of registration does not matter to
		// readers: the outer HashMap keeps no insertion order, and no code outside the static
		// block can read messages before the block completes.
		messages.put("zh_TW", zhTW);

		// Simplified Chinese table. It lacks document_connect_us, document_coming_soon and
		// document_thank_textview, which zh_TW has. Those lookups return null here, because
		// nothing in this class falls back from zh_CN to zh_TW or to any other locale.
		HashMap<String, String> zhCN = new HashMap<String, String>();
		// The puts follow the zh_TW block's order, which helps when comparing the two side by
		// side. That order has no effect on the map itself, since HashMap does not keep insertion
		// order.
		zhCN.put("no_login_mode", "初始化登录模式未填写正确");
		zhCN.put("get_game_package_info_fail", "获取游戏包信息失败");
		zhCN.put("unknown_error", "网络异常");
		zhCN.put("loading", "加载中...");
		zhCN.put("google_play_connect_failed", "请确保手机已安装googleplay服务并且已升级到最新版或者检查googleplay已设置正确的账号");
		zhCN.put("iabhelper_is_null", "googleplay连接失败，请重启应用，再尝试购买");
		zhCN.put("queryInventory_failed", "googleplay查询商品信息失败");
		zhCN.put("find_old_order", "查询到重复订单，请联系我们");
		zhCN.put("google_purchase_failed", "购买失败，请联系我们");
		zhCN.put("google_purchase_is_null", "由于未知原因，导致购买商品信息为空，请联系我们");
		zhCN.put("google_consume_failed", "消耗商品失败，请联系我们");
		zhCN.put("google_consume_failed", "由于未知原因，导致消耗商品信息为空，请联系我们");
		zhCN.put("current_user_is_null", "用户尚未登录");
		zhCN.put("fb_user_id_is_null", "无法获取facebook用户ID");
		zhCN.put("cut_cancel", "取消");
		zhCN.put("cut_save", "保存");
		zhCN.put("cut_rotate", "旋转");
		zhCN.put("upload_image", "上传图片");
		zhCN.put("original_image", "原图");
		zhCN.put("send_image", "发送");
		zhCN.put("sdk_int_low", "系统版本过低，无法启动");
		zhCN.put("login_account_not_empty", "登录账号不可为空");		
		zhCN.put("login_pw_not_empty", "登录密码不可为空");
		zhCN.put("login_account_invalid", "登录账号无效，请重新输入");
		zhCN.put("login_pw_invalid", "登录密码无效，请重新输入");
		zhCN.put("login_account_size_invalid", "登录账号无效，字数在6~15以内");
		zhCN.put("login_pw_size_invalid", "登录密码无效，字数在6~15以内");
		zhCN.put("line_api_low", "系统版本过低，请升级至android 4.2以上版本");
		zhCN.put("twitter_api_low", "系统版本过低，请升级至android 4.0以上版本");
		zhCN.put("vk_api_low", "系统版本过低，请升级至android 4.1以上版本");
		zhCN.put("document_search_hint", "请说明您遇到的问题");
		zhCN.put("document_choose_textview", "请问文章是否对您有帮助？");
		zhCN.put("document_choose_btn_yes", "是");
		zhCN.put("document_choose_btn_no", "否");
		zhCN.put("document_search", "搜索");
		zhCN.put("upload_msg", "只可發送小於1.8m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：helpdesk01");
		zhCN.put("upload_msg1", "上传失败\n您可以点击秘书头像添加其余联络方式喔~");
		zhCN.put("upload_video_limit", "上传视频不可超过15秒");
		zhCN.put("login_account_hint", "账号或邮箱");
		zhCN.put("login_password_hint", "密码");
		zhCN.put("login_btn", "登录");
		zhCN.put("login_register_btn", "注册");
		zhCN.put("login_guest_btn", "游客登录");
		zhCN.put("login_forget_pw", "忘记密码");
		zhCN.put("login_verify_code_hint", "验证码");
		zhCN.put("login_reset_pw", "重设密码");
		zhCN.put("login_switch_account", "切换账号");
		zhCN.put("login_delete_account", "删除");

		messages.put("zh_CN", zhCN);
		
		// Korean table. It has no cut_rotate and none of document_connect_us, document_coming_soon
		// or document_thank_textview, so those four keys return null for ko_KR.
		HashMap<String, String> koKR = new HashMap<String, String>();
		koKR.put("no_login_mode", "최초 로그인 모드, 초기 설정 시 정확하게 입력하세요");
		koKR.put("get_game_package_info_fail", "게임 정보 불러오기 실패");
		koKR.put("unknown_error", "네트워크 오류");
		koKR.put("loading", "로딩 중...");
		koKR.put("google_play_connect_failed", "핸드폰의 구글 플레이 서비스가 최신 버전으로 업그레이드되었는지 또는 구글 플레이 계정이 정확한지 확인하세요");
		// Several Korean values contain the full-width comma ， (U+FF0C), a different character
		// from the ASCII comma. A search or split on ',' does not match it.
		koKR.put("iabhelper_is_null", "googleplay연결 실패. 재부팅 후，다시 구매 시도해 주세요");
		koKR.put("queryInventory_failed", "googleplay상품 정보 조회 실패");
		koKR.put("find_old_order", "중복 주문 발견，고객센터로 문의해 주세요");
		koKR.put("google_purchase_failed", "구매 실패，고객센터로 문의해 주세요");
		koKR.put("google_purchase_is_null", "알 수 없는 이유로 상품 구매 데이터를 확인하지 못하였습니다. 고객센터로 문의해 주세요");
		koKR.put("google_consume_failed", "상품 소비 실패，고객센터로 문의해 주세요");
		koKR.put("google_consume_failed", "알 수 없는 이유로 상품 소비 데이터를 확인하지 못하였습니다. 고객센터로 문의해 주세요");
		koKR.put("current_user_is_null", "사용자 미접속");
		koKR.put("fb_user_id_is_null", "Facebook 사용자 ID 불러오기 실패");
		koKR.put("cut_cancel", "취소");
		koKR.put("cut_save", "저장");
		koKR.put("upload_image", "이미지 업로드");
		koKR.put("original_image", "원본 이미지");
		koKR.put("send_image", "발송");
		koKR.put("sdk_int_low", "시스템 버전이 낮아, 시작할 수 없습니다");
		koKR.put("login_account_not_empty", "ID는 빈칸으로 둘 수 없습니다.");		
		koKR.put("login_pw_not_empty", "비밀번호는 빈칸으로 둘 수 없습니다.");
		koKR.put("login_account_invalid", "적합하지 않은 아이디");
		koKR.put("login_pw_invalid", "적합하지 않은 비밀번호");
		koKR.put("login_account_size_invalid", "아이디는 6~15자 이내로 사용하세요");
		koKR.put("login_pw_size_invalid", "비밀번호는6~15자 이내로 사용하세요");
		koKR.put("line_api_low", "시스템 버전이 낮습니다. android 4.2이상의 버전으로 업그레이드하세요");
		koKR.put("twitter_api_low", "시스템 버전이 낮습니다. android 4.0이상의 버전으로 업그레이드하세요");
		koKR.put("vk_api_low", "시스템 버전이 낮습니다. android 4.1이상의 버전으로 업그레이드하세요");	
		koKR.put("document_search_hint", "무엇을 도와드릴까요");
		koKR.put("document_choose_textview", "해당 문장이 도움이되었나요?");
		koKR.put("document_choose_btn_yes", "예");
		koKR.put("document_choose_btn_no", "아니요");
		koKR.put("document_search", "검색");
		koKR.put("upload_msg", "현재 파일 크기가 1.8m보다 작은 사진만 전송할 수 있습니다. 더 큰 사진을 전송하고 싶으면 카카오톡 helpdesk03을 추가하여 문의 해주시길 바랍니다.");
		koKR.put("upload_msg1", "업로드 실패\n비서 아이콘을 클릭하여 다른 문의 방법을 확인해보세요!");
		koKR.put("upload_video_limit", "15초 이내의 영상을 업로드하세요.");
		koKR.put("login_account_hint", "계정 또는 이메일");
		koKR.put("login_password_hint", "비밀번호");
		koKR.put("login_btn", "로그인");
		koKR.put("login_register_btn", "회원가입");
		koKR.put("login_guest_btn", "게스트 로그인");
		koKR.put("login_forget_pw", "비밀번호 찾기");
		koKR.put("login_verify_code_hint", "인증 코드");
		koKR.put("login_reset_pw", "비밀번호 재설정");
		koKR.put("login_switch_account", "계정 전환");
		koKR.put("login_delete_account", "삭제");
		messages.put("ko_KR", koKR);
		
		// Arabic table, with the same missing keys as ko_KR. Java stores these strings in logical
		// character order; which way they read on screen is left to the text renderer. Embedded
		// Latin words and digits, such as googleplay or 6 ~ 15, can therefore show in a different
		// place than their position in the source suggests.
		HashMap<String, String> arSA = new HashMap<String, String>();
		arSA.put("no_login_mode", "وضعتسجيلالدخولغيرصحيح (فشلتالتهيئة)");
		arSA.put("get_game_package_info_fail", "فشلالحصولعلىمعلوماتحزمةاللعبة");
		arSA.put("unknown_error", "شبكةشاذة");
		arSA.put("loading", "جار التحميل");
		// The value literal continues on the next line. The line break falls outside the quotes,
		// so it is still one put statement and adds no newline to the stored string.
		arSA.put("google_play_connect_failed", 
				"على الهاتف وتمت ترقيته إلى أحدث إصدار أو التحقق من إعداد الحساب الصحيح googleplay يرجى التأكد من تثبيت خدمة");
		arSA.put("iabhelper_is_null", "، يرجىإعادةتشغيل، ثممحاولةالشراءgoogleplay:linkفشل");
		arSA.put("queryInventory_failed", "googleplayفشلالاستعلامعنمعلوماتالمنتج على ");
		arSA.put("find_old_order", "الطلباتالمكررة،يرجىالاتصالبنا");
		arSA.put("google_purchase_failed", "فشلتعمليةالشراء،يرجىالاتصالبنا");
		arSA.put("google_purchase_is_null", "لأسبابغيرمعروفة،فإنمعلوماتالشراءفارغة،يرجىالاتصالبنا");
		arSA.put("google_consume_failed", "فشلفياستهلاكالمنتجات،يرجىالاتصالبنا");
		arSA.put("google_consume_failed", "لأسبابغيرمعروفة،فإنمعلوماتالاستهلاكفارغة،يرجىالاتصالبنا");
		arSA.put("current_user_is_null", "لميتمتسجيلدخولالمستخدم");
		arSA.put("fb_user_id_is_null", "FaceBook - IDغيرقادرعلىالحصولعلى");
		arSA.put("cut_cancel", "الغاء");
		arSA.put("cut_save", "حفظ");
		arSA.put("upload_image", "تحميلالصورة");
		arSA.put("original_image", "صورة كاملة");
		arSA.put("send_image", "ارسال");
		arSA.put("sdk_int_low", "إصدارالنظاممنخفض، غيرقادرعلىالبدء");		
		arSA.put("login_account_not_empty", "لايمكنأنيكونحسابتسجيلالدخولفارغًا");
		arSA.put("login_pw_not_empty", "لايمكنأنتكونكلمةسرّتسجيلالدخولفارغة");
		arSA.put("login_account_invalid", "حسابتسجيلالدخولغيرقانوني");
		arSA.put("login_pw_invalid","كلمةسرّتسجيلالدخولغيرقانونية");
		arSA.put("login_account_size_invalid", "حسابتسجيلالدخولغيرقانوني، عددالكلماتفيحدود 6 ~ 15");
		arSA.put("login_pw_size_invalid", "كلمةسرّتسجيلالدخولغيرقانونية، عددالكلماتفيحدود6 ~ 15");
		arSA.put("line_api_low", " او اعلىandroid 4.2إصدارالنظاممنخفض،يرجىالترقية الى");
		arSA.put("twitter_api_low", "أوأعلىandroid 4.1إصدارالنظاممنخفض،يرجىالترقية الى");
		arSA.put("vk_api_low", "أوأعلىandroid 4.1إصدارالنظاممنخفض، يرجى الترقيةإلى");
		arSA.put("document_search_hint", "وضح المشكلة التي تواجهك");
		arSA.put("document_choose_textview", "هل ترى هذا المقال مفيد؟");
		arSA.put("document_choose_btn_yes", "نعم");
		arSA.put("document_choose_btn_no", "لا");
		arSA.put("document_search", "ابحث");
		arSA.put("upload_msg", "WhatsApp:+يمكن إرسال الصور التي يقل حجمها عن 1.8 متر فقط ، وإذا كنت تريد إرسال صورة أكبر ، فيرجى إضاف000000000000");
		// Like every other upload_msg1, this value uses \n to split the failure notice from the
		// hint that follows it. The spaces around the escape are stored as written.
		arSA.put("upload_msg1", "فشل التحميل \n انقر فوق صورة السكرتيرة لإضافة بيانات اتصال أخرى ");
		arSA.put("upload_video_limit", "يجب أن لا يتجاوز الفديو 15 ثانية");
		arSA.put("login_account_hint", "الحساب أو البريد الإلكتروني");
		arSA.put("login_password_hint", "كلمة المرور");
		arSA.put("login_btn", "تسجيل الدخول");
		arSA.put("login_register_btn", "إنشاء حساب");
		arSA.put("login_guest_btn", "الدخول كضيف");
		arSA.put("login_forget_pw", "نسيت كلمة المرور");
		arSA.put("login_verify_code_hint", "رمز التحقق");
		arSA.put("login_reset_pw", "إعادة تعيين كلمة المرور");
		arSA.put("login_switch_account", "تبديل الحساب");
		arSA.put("login_delete_account", "حذف");
		

		messages.put("ar_SA", arSA);
		
		// French table. It has the same key set as ko_KR: no cut_rotate, and none of
		// document_connect_us, document_coming_soon or document_thank_textview.
		HashMap<String, String> frFR = new HashMap<String, String>();
		frFR.put("no_login_mode", "Le mode de connexion initial n'est pas rempli correctement");
		frFR.put("get_game_package_info_fail", "Package du jeu introuvable");
		frFR.put("unknown_error", "Problème de réseau");
		frFR.put("loading", "Chargement...");
		// Some French values use the typographic apostrophe ’ rather than the ASCII ', and both
		// appear in this block. A text search for one does not find the other. Neither needs
		// escaping inside a double-quoted Java literal.
		frFR.put("google_play_connect_failed", "Vérifiez bien que votre appareil a bien installé le service google et qu’il est bien à la dernière version. Puis vérifiez que vous êtes connecté avec le compte de google exact");
		frFR.put("iabhelper_is_null", "Site de googleplay introuvable, veuillez relancer l’application et redemander votre commande");
		frFR.put("queryInventory_failed", "googleplay n’a pas réussi à recevoir les infos de vos achats");
		frFR.put("find_old_order", "Conflit de commande, veuillez nous contacter ");
		frFR.put("google_purchase_failed", "Commande échouée, veuillez nous contacter ");
		frFR.put("google_purchase_is_null", "Pour des raisons inconnues, les infos d'achat sont vides, veuillez nous contacter.");
		frFR.put("google_consume_failed", "Echec de l’utilisation, veuillez nous contacter");
		// The leading space inside the quotes is part of the stored value, as are the trailing
		// spaces in find_old_order and google_purchase_failed above. Nothing here trims them, so a
		// caller that concatenates or compares these strings gets the spaces too.
		frFR.put("google_consume_failed", " Pour des raisons inconnues, les infos de consommation sont vides, veuillez nous contacter.");
		frFR.put("current_user_is_null", "Utilisateur non connecté");
		frFR.put("fb_user_id_is_null", "Impossible d’obtenir l’ID de Facebook");
		frFR.put("cut_cancel", "Supprimer");
		frFR.put("cut_save", "Sauvegarder");
		frFR.put("upload_image", "Télécharger l’image");
		frFR.put("original_image", "Original");
		frFR.put("send_image", "Envoyer");
		frFR.put("sdk_int_low", "Version du système trop antérieure pour démarrer le jeu");		
		frFR.put("login_account_not_empty", "Le nom d’utilisateur ne peut pas être vide");
		frFR.put("login_pw_not_empty", "Le mot de passe ne peut pas être vide");
		frFR.put("login_account_invalid", "Le nom d’utilisateur estincorrect");
		frFR.put("login_pw_invalid", "Mot de passe incorrect");
		frFR.put("login_account_size_invalid", "Nom d’utilisateur incorrect, la taille doit être entre 6~15 caractères");
		frFR.put("login_pw_size_invalid", "Mot de passe incorrect, la taille doit être entre 6~15 caractères");
		frFR.put("line_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.2");
		frFR.put("twitter_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.0");
		frFR.put("vk_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.1");		
		frFR.put("document_search_hint", "Veuillez décrire votre problème");
		frFR.put("document_choose_textview", "Est-ce que ce texte vous a été utile ?");
		frFR.put("document_choose_btn_yes", "Oui");
		frFR.put("document_choose_btn_no", "Non");
		frFR.put("document_search", "Rechercher");
		frFR.put("upload_msg", "Taille limite d'image: 1,8 Mo. Si vous voulez envoyer un image plus grande, veuillez contacter notre LINE: helpdesk04");
		frFR.put("upload_msg1", "Échec du téléchargement! \n Appuyez sur le secrétaire pour avoir les autres coordonnées");
		frFR.put("upload_video_limit", "Vous ne pouvez pas envoyer une vidéo dépassant 15 secondes.");
		frFR.put("login_account_hint", "Compte ou e-mail");
		frFR.put("login_password_hint", "Mot de passe");
		frFR.put("login_btn", "Connexion");
		// A plain single quote inside a double-quoted Java string needs no backslash; the value is
		// stored exactly as shown.
		frFR.put("login_register_btn", "S'inscrire");
		frFR.put("login_guest_btn", "Jouer en invité");
		frFR.put("login_forget_pw", "Mot de passe oublié");
		frFR.put("login_verify_code_hint", "Code de vérification");
		frFR.put("login_reset_pw", "Réinitialiser le mot de passe");
		frFR.put("login_switch_account", "Changer de compte");
		frFR.put("login_delete_account", "Supprimer");

		messages.put("fr_FR", frFR);
		
		// German table, with the same key set as fr_FR: no cut_rotate, and none of
		// document_connect_us, document_coming_soon or document_thank_textview.
		HashMap<String, String> deDE = new HashMap<String, String>();
		deDE.put("no_login_mode", "Le mode de connexion initial n'est pas rempli correctement");
		deDE.put("get_game_package_info_fail", "Package du jeu introuvable");
		deDE.put("unknown_error", "Problème de réseau");
		deDE.put("loading", "Chargement...");
		deDE.put("google_play_connect_failed", "Vérifiez bien que votre appareil a bien installé le service google et qu’il est bien à la dernière version. Puis vérifiez que vous êtes connecté avec le compte de google exact");
		deDE.put("iabhelper_is_null", "Site de googleplay introuvable, veuillez relancer l’application et redemander votre commande");
		deDE.put("queryInventory_failed", "googleplay n’a pas réussi à recevoir les infos de vos achats");
		deDE.put("find_old_order", "Conflit de commande, veuillez nous contacter ");
		deDE.put("google_purchase_failed", "Commande échouée, veuillez nous contacter ");
		deDE.put("google_purchase_is_null", "Pour des raisons inconnues, les infos d'achat sont vides, veuillez nous contacter.");
		deDE.put("google_consume_failed", "Echec de l’utilisation, veuillez nous contacter");
		deDE.put("google_consume_failed", " Pour des raisons inconnues, les infos de consommation sont vides, veuillez nous contacter.");
		deDE.put("current_user_is_null", "Utilisateur non connecté");
		deDE.put("fb_user_id_is_null", "Impossible d’obtenir l’ID de Facebook");
		deDE.put("cut_cancel", "Abbrechen");
		deDE.put("cut_save", "Speichern");
		deDE.put("upload_image", "Bild\u00a0hochladen");
		deDE.put("original_image", "Originelles\u00a0Bild");
		deDE.put("send_image", "Senden");
		deDE.put("sdk_int_low", "Version du système trop antérieure pour démarrer le jeu");		
		deDE.put("login_account_not_empty", "Le nom d’utilisateur ne peut pas être vide");
		deDE.put("login_pw_not_empty", "Le mot de passe ne peut pas être vide");
		deDE.put("login_account_invalid", "Le nom d’utilisateur estincorrect");
		deDE.put("login_pw_invalid", "Mot de passe incorrect");
		deDE.put("login_account_size_invalid", "Nom d’utilisateur incorrect, la taille doit être entre 6~15 caractères");
		deDE.put("login_pw_size_invalid", "Mot de passe incorrect, la taille doit être entre 6~15 caractères");
		deDE.put("line_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.2");
		deDE.put("twitter_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.0");
		deDE.put("vk_api_low", "Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.1");		
		deDE.put("document_search_hint", "Bitte geben Sie das Problem an, auf das Sie gestoßen sind");
		deDE.put("document_choose_textview", "Fanden Sie diesen Artikel hilfreich?");
		deDE.put("document_choose_btn_yes", "Ja");
		deDE.put("document_choose_btn_no", "Nein");
		deDE.put("document_search", "Suchen");
		deDE.put("upload_msg", "Das Bild kann nicht über 1,8M sein. Wenn du größeres Bild hochladen möchtest, kontaktiere bitte unsere Sekrtärin über LINE(ID: helpdesk05)");
		deDE.put("upload_msg1", "Upload fehlgeschlagen \n Klicke auf das Profilbild der Sekretärin, um weitere Kontaktinformationen hinzuzufügen");
		deDE.put("upload_video_limit", "Das Video darf nicht länger als 15 Sekunden sein");
		deDE.put("login_account_hint", "Konto oder E-Mail");
		deDE.put("login_password_hint", "Passwort");
		deDE.put("login_btn", "Anmelden");
		deDE.put("login_register_btn", "Registrieren");
		deDE.put("login_guest_btn", "Als Gast spielen");
		deDE.put("login_forget_pw", "Passwort vergessen");
		deDE.put("login_verify_code_hint", "Bestätigungscode");
		deDE.put("login_reset_pw", "Passwort zurücksetzen");
		deDE.put("login_switch_account", "Konto wechseln");
		deDE.put("login_delete_account", "Löschen");

		messages.put("de_DE", deDE);
		
		// Russian table, with the same key set as fr_FR. The leading space in
		// queryInventory_failed and the trailing space in fb_user_id_is_null below are stored as
		// part of the values.
		HashMap<String, String> ruRU = new HashMap<String, String>();
		ruRU.put("no_login_mode", "Данные для входа заполнены неправильно");
		ruRU.put("get_game_package_info_fail", "Ошибка получения информации игрового набора");
		ruRU.put("unknown_error", "Ошибка сети");
		ruRU.put("loading", "Загрузка...");
		ruRU.put("google_play_connect_failed", "Убедитесь, что на устройстве установлена последняя версия googleplay, а также проверьте правильно ли настроен аккаунт googleplay");
		ruRU.put("iabhelper_is_null", "Ошибка соединения с googleplay, пожалуйста, перезайдите в приложение и попробуйте купить ещё раз");
		ruRU.put("queryInventory_failed", " googleplay не удалось запросить информацию о товаре");
		ruRU.put("find_old_order", "Запрос заказа повторяется, пожалуйста, свяжитесь с нами");
		ruRU.put("google_purchase_failed", "Ошибка покупки, пожалуйста, свяжитесь с нами");
		ruRU.put("google_purchase_is_null", "По неизвестным причинам информация о наборе пуста, пожалуйста, свяжитесь с нами");
		ruRU.put("google_consume_failed", "Ошибка отправки товара, пожалуйста, свяжитесь с нами");
		ruRU.put("google_consume_failed", "По неизвестным причинам информация об отправки товара пуста, пожалуйста, свяжитесь с нами");
		ruRU.put("current_user_is_null", "Зайдите в свою учетную запись");
		ruRU.put("fb_user_id_is_null", "Невозможно получить ID от аккаунта facebook ");
		ruRU.put("cut_cancel", "Отмена");
		ruRU.put("cut_save", "Сохранить");
		ruRU.put("upload_image", "Загрузка картинки");
		ruRU.put("original_image", "Исходное изображение");
		ruRU.put("send_image", "Отправить");		
		ruRU.put("sdk_int_low", "Невозможно запустить, слишком старая версия системы");
		ruRU.put("login_account_not_empty", "Логин не может быть пустым");
		ruRU.put("login_pw_not_empty", "Пароль не может быть пустым");
		ruRU.put("login_account_invalid", "Неверные данные аккаунта");
		ruRU.put("login_pw_invalid", "Неверные данные пароля");
		ruRU.put("login_account_size_invalid", "Неверные данные логина, кол-во символов от 6 до 15");
		ruRU.put("login_pw_size_invalid", "Неверные данные пароля, кол-во символов от 6 до 15");
		ruRU.put("line_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.2 или выше");
		ruRU.put("twitter_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.0 или выше");
		ruRU.put("vk_api_low", "Версия системы слишком старая, пожалуйста, повысьте до android 4.1 или выше");		
		ruRU.put("document_search_hint", "Опишите вашу проблему");
		ruRU.put("document_choose_textview", "Статья была полезной?");
		ruRU.put("document_choose_btn_yes", "Да");
		ruRU.put("document_choose_btn_no", "Нет");
		ruRU.put("document_search", "Поиск");
		ruRU.put("upload_msg", "Можно лишь отправить изображение размером 1.8 МБ, в случае необходимости отправить изображение большего размера добавьте нас ВК: helpdesk06");
		ruRU.put("upload_msg1", "Не удалось загрузить\nНажмите на Аватар Секретаря, чтобы увидеть другие способы связи");
		ruRU.put("upload_video_limit", "Видео максимум 15 сек.");
		ruRU.put("login_account_hint", "Аккаунт или e-mail");
		ruRU.put("login_password_hint", "Пароль");
		ruRU.put("login_btn", "Войти");
		ruRU.put("login_register_btn", "Регистрация");
		ruRU.put("login_guest_btn", "Играть как гость");
		ruRU.put("login_forget_pw", "Забыли пароль");
		ruRU.put("login_verify_code_hint", "Код подтверждения");
		ruRU.put("login_reset_pw", "Сбросить пароль");
		ruRU.put("login_switch_account", "Сменить аккаунт");
		ruRU.put("login_delete_account", "Удалить");
		messages.put("ru_RU", ruRU);

		// English table. Along with zh_TW and zh_CN, it is one of the three maps that define
		// cut_rotate. It also has document_connect_us and document_thank_textview, but not
		// document_coming_soon, so 49 distinct keys end up stored once the duplicate
		// google_consume_failed put is counted once.
		HashMap<String, String> enEN = new HashMap<String, String>();
		enEN.put("no_login_mode", "Initialization failed.");
		enEN.put("get_game_package_info_fail", "Failed to get game information.");
		enEN.put("unknown_error", "Network Error.");
		enEN.put("loading", "Loading...");
		enEN.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		enEN.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
		enEN.put("queryInventory_failed", "Google Play failed to get the product’s information.");
		enEN.put("find_old_order", "Abnormal order detected. Please contact us.");
		enEN.put("google_purchase_failed", "Failed to purchase. Please contact us.");
		enEN.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
		enEN.put("google_consume_failed", "The payment failed to go through. Please contact us.");
		enEN.put("google_consume_failed", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
		enEN.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
		enEN.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
		enEN.put("cut_cancel", "Cancel");
		enEN.put("cut_save", "Save");
		enEN.put("cut_rotate", "Rotate");
		enEN.put("upload_image", "Upload Image");
		enEN.put("original_image", "Original Image");
		enEN.put("send_image", "Send Image");		
		enEN.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
		enEN.put("login_account_not_empty", "Username cannot be empty");
		enEN.put("login_pw_not_empty", "Login password cannot be empty");
		enEN.put("login_account_invalid", "Username is not valid");
		enEN.put("login_pw_invalid", "Login password is not valid");
		enEN.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
		enEN.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
		enEN.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
		enEN.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
		enEN.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");		
		enEN.put("document_connect_us", "Contact Us");
		enEN.put("document_search_hint", "Please state the problem you are encountering");
		enEN.put("document_choose_textview", "Did you find this article helpful?");
		enEN.put("document_choose_btn_yes", "Yes");
		enEN.put("document_choose_btn_no", "No");
		enEN.put("document_search", "Search");
		enEN.put("document_thank_textview", "Thanks for your feedback!");
		enEN.put("upload_msg", "Sent Picture should be less than 1.8mb, if the size of the picture is greater, kindly add us on Line: helpdesk02");
		enEN.put("upload_msg1", "Upload Failed!\nTap on the Secretary to add contact information.");
		enEN.put("upload_video_limit", "The uploaded video should not exceed 15 seconds.");
		enEN.put("login_account_hint", "Account or email");
		enEN.put("login_password_hint", "Password");
		enEN.put("login_btn", "Log in");
		enEN.put("login_register_btn", "Sign up");
		enEN.put("login_guest_btn", "Play as guest");
		enEN.put("login_forget_pw", "Forgot password");
		enEN.put("login_verify_code_hint", "Verification code");
		enEN.put("login_reset_pw", "Reset password");
		enEN.put("login_switch_account", "Switch account");
		enEN.put("login_delete_account", "Delete");
		// The same map object is registered under both en_EN and en_US; no copy is made. A put or
		// remove through either code changes what both return, and the outer map holds one
		// distinct inner map fewer than it has locale codes.
		messages.put("en_EN", enEN);
		messages.put("en_US", enEN);
		
		// Japanese table, with the same key set as fr_FR: no cut_rotate, and none of the three
		// document_ keys that are missing there.
		HashMap<String, String> jaJP = new HashMap<String, String>();
		jaJP.put("no_login_mode", "ログインに失敗しました");
		jaJP.put("get_game_package_info_fail", "ゲーム内のアカウント情報の取得に失敗しました");
		jaJP.put("unknown_error", "インターネット接続の不具合");
		// The ellipsis is the single character … rather than the three ASCII dots used in the
		// zh_TW and English loading values, so this string is two characters shorter than the same
		// text written with dots.
		jaJP.put("loading", "ロード中…");
		jaJP.put("google_play_connect_failed", "ご利用のスマートフォンのgoogleplayが最新バージョンになっており、正しいアカウントを利用しているかご確認ください");
		jaJP.put("iabhelper_is_null", "googleplayとの接続に失敗しました、アプリを再起動し再度購入を行ってください");
		jaJP.put("queryInventory_failed", "googleplayが商品情報の獲得に失敗しました");
		jaJP.put("find_old_order", "不具合が発生している取引が検知されました、ご連絡ください");
		jaJP.put("google_purchase_failed", "購入に失敗しました、ご連絡ください");
		jaJP.put("google_purchase_is_null", "未知の原因で、購入するアイテムのデータが入手できません、ご連絡ください");
		jaJP.put("google_consume_failed", "商品の消費に失敗しました、ご連絡ください");
		jaJP.put("google_consume_failed", "未知の原因で、消費するアイテムのデータが入手できません、ご連絡ください");
		jaJP.put("current_user_is_null", "まだアカウントを登録していません");
		jaJP.put("fb_user_id_is_null", "facebookのユーザーIDを獲得できません");
		jaJP.put("cut_cancel", "キャンセル");
		jaJP.put("cut_save", "保存");
		jaJP.put("upload_image", "画像アップロード");
		jaJP.put("original_image", "画像");
		jaJP.put("send_image", "送信");
		jaJP.put("sdk_int_low", "システムバージョンが低いため、アプリを起動できません");
		jaJP.put("login_account_not_empty", "アカウント名が入力されておりません");
		jaJP.put("login_pw_not_empty", "パスワードが入力されておりません");
		jaJP.put("login_account_invalid", "このアカウント名は利用できません");
		jaJP.put("login_pw_invalid", "このパスワードは利用できません");
		jaJP.put("login_account_size_invalid", "このアカウント名は使用できません、文字数を在6~15文字に収めてください");
		jaJP.put("login_pw_size_invalid", "このパスワードは使用できません、文字数を在6~15文字に収めてください");
		jaJP.put("line_api_low", "システムバージョンが低すぎます、android 4.2以上のバージョンにアップデートしてください");
		jaJP.put("twitter_api_low", "システムバージョンが低すぎます、android 4.0以上のバージョンにアップデートしてください");
		jaJP.put("vk_api_low", "システムバージョンが低すぎます、android 4.1以上のバージョンにアップデートしてください");	
		jaJP.put("document_search_hint", "問題を説明して下さい");
		jaJP.put("document_choose_textview", "この記事は役に立ちましたか？");
		jaJP.put("document_choose_btn_yes", "はい");
		jaJP.put("document_choose_btn_no", "いいえ");
		jaJP.put("document_search", "検索");
		jaJP.put("upload_msg", "1.8M以下の画像が発送できますから。より大きい画像が発送したいなら、公式LINE：helpdesk07へお送りください");
		jaJP.put("upload_msg1", "アップロード失敗\n秘書のアバターをタップして他の連絡方法を追加できます");
		jaJP.put("upload_video_limit", "動画のアップロードは15秒以内です");
		jaJP.put("login_account_hint", "アカウントまたはメール");
		jaJP.put("login_password_hint", "パスワード");
		jaJP.put("login_btn", "ログイン");
		jaJP.put("login_register_btn", "新規登録");
		jaJP.put("login_guest_btn", "ゲストでプレイ");
		jaJP.put("login_forget_pw", "パスワードを忘れた");
		jaJP.put("login_verify_code_hint", "認証コード");
		jaJP.put("login_reset_pw", "パスワード再設定");
		jaJP.put("login_switch_account", "アカウント切替");
		jaJP.put("login_delete_account", "削除");
		messages.put("ja_JP", jaJP);
		
		// Spanish table. The entries from no_login_mode to vk_api_low, plus document_connect_us
		// and document_thank_textview, hold the same English text as en_EN, while the image,
		// document and login labels are in Spanish. These are separate put calls, so editing the
		// English map does not change them. The map has no cut_rotate.
		HashMap<String, String> esES = new HashMap<String, String>();
		esES.put("no_login_mode", "Initialization failed.");
		esES.put("get_game_package_info_fail", "Failed to get game information.");
		esES.put("unknown_error", "Network Error.");
		esES.put("loading", "Loading...");
		esES.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		esES.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
		esES.put("queryInventory_failed", "Google Play failed to get the product’s information.");
		esES.put("find_old_order", "Abnormal order detected. Please contact us.");
		esES.put("google_purchase_failed", "Failed to purchase. Please contact us.");
		esES.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
		esES.put("google_consume_failed", "The payment failed to go through. Please contact us.");
		esES.put("google_consume_failed", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
		esES.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
		esES.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
		esES.put("cut_cancel", "Cancelar");
		esES.put("cut_save", "Guardar");
		esES.put("upload_image", "Subir imagen");
		esES.put("original_image", "Imagen original");
		esES.put("send_image", "Enviar");		
		esES.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
		esES.put("login_account_not_empty", "Username cannot be empty");
		esES.put("login_pw_not_empty", "Login password cannot be empty");
		esES.put("login_account_invalid", "Username is not valid");
		esES.put("login_pw_invalid", "Login password is not valid");
		esES.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
		esES.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
		esES.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
		esES.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
		esES.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");		
		esES.put("document_connect_us", "Contact Us");
		esES.put("document_search_hint", "Por favor explica el problema");
		esES.put("document_choose_textview", "¿Te ayudó este artículo?");
		esES.put("document_choose_btn_yes", "Sí");
		esES.put("document_choose_btn_no", "No");
		esES.put("document_search", "Búsqueda");		
		esES.put("document_thank_textview", "Thanks for your feedback!");
		esES.put("upload_msg", "Solo se pueden enviar imágenes de menos de 1,8mb. Para enviar una imagen más grande, por favor agregue nuestra LINE: helpdesk01");
		esES.put("upload_msg1", "Envío Fallido\nClica en la imagen de la Secretaria para añadir otra información de contacto ~");
		esES.put("upload_video_limit", "El vídeo subido no debe superar los 15 segundos.");
		esES.put("login_account_hint", "Cuenta o correo");
		esES.put("login_password_hint", "Contraseña");
		esES.put("login_btn", "Iniciar sesión");
		esES.put("login_register_btn", "Registrarse");
		esES.put("login_guest_btn", "Jugar como invitado");
		esES.put("login_forget_pw", "Olvidé mi contraseña");
		esES.put("login_verify_code_hint", "Código de verificación");
		esES.put("login_reset_pw", "Restablecer contraseña");
		esES.put("login_switch_account", "Cambiar de cuenta");
		esES.put("login_delete_account", "Eliminar");

		messages.put("es_ES", esES);
		
		// Turkish table, built the same way as es_ES: the error, validation and *_api_low keys
		// carry the English strings, and the labels are in Turkish. It defines document_connect_us
		// and document_thank_textview but not cut_rotate or document_coming_soon.
		HashMap<String, String> trTR = new HashMap<String, String>();
		trTR.put("no_login_mode", "Initialization failed.");
		trTR.put("get_game_package_info_fail", "Failed to get game information.");
		trTR.put("unknown_error", "Network Error.");
		trTR.put("loading", "Loading...");
		trTR.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		trTR.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
		trTR.put("queryInventory_failed", "Google Play failed to get the product’s information.");
		trTR.put("find_old_order", "Abnormal order detected. Please contact us.");
		trTR.put("google_purchase_failed", "Failed to purchase. Please contact us.");
		trTR.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
		trTR.put("google_consume_failed", "The payment failed to go through. Please contact us.");
		trTR.put("google_consume_failed", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
		trTR.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
		trTR.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
		trTR.put("cut_cancel", "iptal");
		trTR.put("cut_save", "kaydet");
		trTR.put("upload_image", "Resmi yükle");
		trTR.put("original_image", "Orijinal resim");
		trTR.put("send_image", "Gönder");		
		trTR.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
		trTR.put("login_account_not_empty", "Username cannot be empty");
		trTR.put("login_pw_not_empty", "Login password cannot be empty");
		trTR.put("login_account_invalid", "Username is not valid");
		trTR.put("login_pw_invalid", "Login password is not valid");
		trTR.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
		trTR.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
		trTR.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
		trTR.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
		trTR.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");		
		trTR.put("document_connect_us", "Contact Us");
		trTR.put("document_search_hint", "Lütfen karşılaştığınız sorunu belirtin");
		trTR.put("document_choose_textview", "Bu makaleyi faydalı buldunuz mu?");
		trTR.put("document_choose_btn_yes", "Evet");
		trTR.put("document_choose_btn_no", "Hayır");
		trTR.put("document_search", "Ara");		
		trTR.put("document_thank_textview", "Thanks for your feedback!");
		// This value begins and ends with a space inside the quotes, and both spaces are stored. A
		// caller that compares it with another string, or places it next to other text, sees the
		// extra spaces.
		trTR.put("upload_msg", " Gönderilen resim 1.8mb'den az olmalı, resmin boyutu daha büyük ise, bizi Instagram'dan takip et: helpdesk08 ");
		trTR.put("upload_msg1", "Yükleme başarısız.\nDiğer iletişim bilgilerini eklemek için sekreterin profil resmine tıklayabilirsiniz.");
		trTR.put("upload_video_limit", "Yüklenen video 15 saniyeyi geçemez!");
		trTR.put("login_account_hint", "Hesap veya e-posta");
		trTR.put("login_password_hint", "Şifre");
		trTR.put("login_btn", "Giriş yap");
		trTR.put("login_register_btn", "Kaydol");
		trTR.put("login_guest_btn", "Misafir olarak oyna");
		trTR.put("login_forget_pw", "Şifremi unuttum");
		trTR.put("login_verify_code_hint", "Doğrulama kodu");
		trTR.put("login_reset_pw", "Şifreyi sıfırla");
		trTR.put("login_switch_account", "Hesap değiştir");
		trTR.put("login_delete_account", "Sil");

		messages.put("tr_TR", trTR);
		
		// Italian table, with the same layout as es_ES and tr_TR: English strings for the error,
		// validation and *_api_low keys, and Italian labels. It has no cut_rotate, and upload_msg
		// again has spaces at both ends.
		HashMap<String, String> itIT = new HashMap<String, String>();
		itIT.put("no_login_mode", "Initialization failed.");
		itIT.put("get_game_package_info_fail", "Failed to get game information.");
		itIT.put("unknown_error", "Network Error.");
		itIT.put("loading", "Loading...");
		itIT.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		itIT.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
		itIT.put("queryInventory_failed", "Google Play failed to get the product’s information.");
		itIT.put("find_old_order", "Abnormal order detected. Please contact us.");
		itIT.put("google_purchase_failed", "Failed to purchase. Please contact us.");
		itIT.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
		itIT.put("google_consume_failed", "The payment failed to go through. Please contact us.");
		itIT.put("google_consume_failed", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
		itIT.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
		itIT.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
		itIT.put("cut_cancel", "Cancella");
		itIT.put("cut_save", "Salva");
		itIT.put("upload_image", "Carica l’immagine");
		itIT.put("original_image", "Imagine originale");
		itIT.put("send_image", "Inviare");		
		itIT.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
		itIT.put("login_account_not_empty", "Username cannot be empty");
		itIT.put("login_pw_not_empty", "Login password cannot be empty");
		itIT.put("login_account_invalid", "Username is not valid");
		itIT.put("login_pw_invalid", "Login password is not valid");
		itIT.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
		itIT.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
		itIT.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
		itIT.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
		itIT.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");		
		itIT.put("document_connect_us", "Contact Us");
		itIT.put("document_search_hint", "Descrivere il problema incontrato");
		itIT.put("document_choose_textview", "Questo articolo è stato di aiuto?");
		itIT.put("document_choose_btn_yes", "Sì");
		itIT.put("document_choose_btn_no", "No");
		itIT.put("document_search", "Confermare");
		itIT.put("document_thank_textview", "Thanks for your feedback!");
		itIT.put("upload_msg", " Puoi inviare solo immagini inferiori a 1.8m, se vuoi inviare una foto più grande contattaci su LINE: helpdesk02 ");
		itIT.put("upload_msg1", "Caricamento fallito \nClicca sull'Avatar della Segretaria per aggiungere ulteriori informazioni di contatto.");
		itIT.put("upload_video_limit", "Il video caricato non può superare i 15 secondi.");
		itIT.put("login_account_hint", "Account o e-mail");
		itIT.put("login_password_hint", "Password");
		itIT.put("login_btn", "Accedi");
		itIT.put("login_register_btn", "Registrati");
		itIT.put("login_guest_btn", "Gioca come ospite");
		itIT.put("login_forget_pw", "Password dimenticata");
		itIT.put("login_verify_code_hint", "Codice di verifica");
		itIT.put("login_reset_pw", "Reimposta password");
		itIT.put("login_switch_account", "Cambia account");
		itIT.put("login_delete_account", "Elimina");

		messages.put("it_IT", itIT);
		
		// Brazilian Portuguese table, with the same key set and the same mix of English error text
		// and translated labels as es_ES. It has no cut_rotate and no document_coming_soon entry.
		HashMap<String, String> ptBR = new HashMap<String, String>();
		ptBR.put("no_login_mode", "Initialization failed.");
		ptBR.put("get_game_package_info_fail", "Failed to get game information.");
		ptBR.put("unknown_error", "Network Error.");
		ptBR.put("loading", "Loading...");
		ptBR.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		ptBR.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
		ptBR.put("queryInventory_failed", "Google Play failed to get the product’s information.");
		ptBR.put("find_old_order", "Abnormal order detected. Please contact us.");
		ptBR.put("google_purchase_failed", "Failed to purchase. Please contact us.");
		ptBR.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
		ptBR.put("google_consume_failed", "The payment failed to go through. Please contact us.");
		ptBR.put("google_consume_failed", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
		ptBR.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
		ptBR.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
		ptBR.put("cut_cancel", "Cancelar");
		ptBR.put("cut_save", "Salvar");
		ptBR.put("upload_image", "Recarrega imagem");
		ptBR.put("original_image", "Imagem Original");
		ptBR.put("send_image", "Enviar");		
		ptBR.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
		ptBR.put("login_account_not_empty", "Username cannot be empty");
		ptBR.put("login_pw_not_empty", "Login password cannot be empty");
		ptBR.put("login_account_invalid", "Username is not valid");
		ptBR.put("login_pw_invalid", "Login password is not valid");
		ptBR.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
		ptBR.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
		ptBR.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
		ptBR.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
		ptBR.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");		
		ptBR.put("document_connect_us", "Contact Us");
		ptBR.put("document_search_hint", "Descreva o problema encontrado");
		ptBR.put("document_choose_textview", "Você achou esse Artigo útil?");
		ptBR.put("document_choose_btn_yes", "Sim");
		ptBR.put("document_choose_btn_no", "Não");
		ptBR.put("document_search", "Procurar");
		ptBR.put("document_thank_textview", "Thanks for your feedback!");
		// The separator before the handle is the full-width colon ：, not the ASCII colon. The
		// zh_TW and th_TH upload_msg values use the same character, so searching for ':' misses
		// all three.
		ptBR.put("upload_msg", "Somente imgans menores que 1.8m podem ser enviada. Para enviar imagens maiores, adicione nossa LINE：helpdesk01");
		ptBR.put("upload_msg1", "Falha no Envio!\nClique na imagem da Secretária para adicionar outra informação de contato!");
		ptBR.put("upload_video_limit", "Vídeo não pode ter mais que 15 segundos!");
		ptBR.put("login_account_hint", "Conta ou e-mail");
		ptBR.put("login_password_hint", "Senha");
		ptBR.put("login_btn", "Entrar");
		ptBR.put("login_register_btn", "Cadastrar");
		ptBR.put("login_guest_btn", "Jogar como convidado");
		ptBR.put("login_forget_pw", "Esqueci a senha");
		ptBR.put("login_verify_code_hint", "Código de verificação");
		ptBR.put("login_reset_pw", "Redefinir senha");
		ptBR.put("login_switch_account", "Trocar de conta");
		ptBR.put("login_delete_account", "Excluir");

		messages.put("pt_BR", ptBR);
		
		// Thai table. Like es_ES, it uses the English strings for the error, validation and
		// *_api_low keys and Thai for the image, document and login labels. document_connect_us
		// and document_thank_textview are present in English, while cut_rotate and
		// document_coming_soon are absent and return null.
		HashMap<String, String> thTH = new HashMap<String, String>();
		thTH.put("no_login_mode", "Initialization failed.");
		thTH.put("get_game_package_info_fail", "Failed to get game information.");
		thTH.put("unknown_error", "Network Error.");
		thTH.put("loading", "Loading...");
		thTH.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		thTH.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
		thTH.put("queryInventory_failed", "Google Play failed to get the product’s information.");
		thTH.put("find_old_order", "Abnormal order detected. Please contact us.");
		thTH.put("google_purchase_failed", "Failed to purchase. Please contact us.");
		thTH.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
		thTH.put("google_consume_failed", "The payment failed to go through. Please contact us.");
		thTH.put("google_consume_failed", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");
		thTH.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
		thTH.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
		thTH.put("cut_cancel", "ยกเลิก");
		thTH.put("cut_save", "บันทึก");
		thTH.put("upload_image", "อัพโหลดรูปภาพ");
		thTH.put("original_image", "รูปภาพเดิม");
		thTH.put("send_image", "ส่ง");		
		thTH.put("sdk_int_low", "Unable to start because the version of the system being used is too outdated.");
		thTH.put("login_account_not_empty", "Username cannot be empty");
		thTH.put("login_pw_not_empty", "Login password cannot be empty");
		thTH.put("login_account_invalid", "Username is not valid");
		thTH.put("login_pw_invalid", "Login password is not valid");
		thTH.put("login_account_size_invalid", "Username is not valid. The Username should be between 6-15 characters.");
		thTH.put("login_pw_size_invalid", "Login password is not valid. The Login password should be between 6-15 characters.");
		thTH.put("line_api_low", "The version of your system is too outdated. Please update to Android 4.2 or above.");
		thTH.put("twitter_api_low", "The version of your system is too outdated. Pease update to Android 4.0 or above.");
		thTH.put("vk_api_low", "The version of your system is too outdated. Please update to Android 4.1 or above.");		
		thTH.put("document_connect_us", "Contact Us");
		thTH.put("document_search_hint", "โปรดอธิบายปัญหาที่คุณพบเจอ");
		thTH.put("document_choose_textview", "บทความนี้มีส่วนช่วยเหลือคุณหรือไม่?");
		thTH.put("document_choose_btn_yes", "ใช่");
		thTH.put("document_choose_btn_no", "ไม่");
		thTH.put("document_search", "ตรวจสอบ");
		thTH.put("document_thank_textview", "Thanks for your feedback!");
		thTH.put("upload_msg", "ส่งรูปภาพขนาดเล็กกว่า1.8mได้เท่านั้น หากต้องการส่งรูปที่ใหญ่กว่ากำหนดโปรดติดต่อพวกเราLINE：helpdesk01");
		thTH.put("upload_msg1", "การอัปโหลดล้มเหลว\nสามารถคลิกที่เลขา เพื่อเพิ่มช่องทางการติดต่ออื่นๆ~");
		thTH.put("upload_video_limit", "อัพโหลดคลิปความยาวไม่เกิน 15 วินาที");
		thTH.put("login_account_hint", "บัญชีหรืออีเมล");
		thTH.put("login_password_hint", "รหัสผ่าน");
		thTH.put("login_btn", "เข้าสู่ระบบ");
		thTH.put("login_register_btn", "สมัครสมาชิก");
		thTH.put("login_guest_btn", "เล่นแบบผู้เยี่ยมชม");
		thTH.put("login_forget_pw", "ลืมรหัสผ่าน");
		thTH.put("login_verify_code_hint", "รหัสยืนยัน");
		thTH.put("login_reset_pw", "ตั้งรหัสผ่านใหม่");
		thTH.put("login_switch_account", "เปลี่ยนบัญชี");
		thTH.put("login_delete_account", "ลบ");
		

		// Last registration. After it, the outer map holds fifteen locale codes pointing at
		// fourteen distinct inner maps. A code outside that set, such as a device locale with no
		// block here, makes messages.get return null before any message key is looked up.
		messages.put("th_TH", thTH);
		
	}

}
