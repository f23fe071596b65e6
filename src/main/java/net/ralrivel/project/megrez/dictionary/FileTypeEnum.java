package net.ralrivel.project.megrez.dictionary;

import net.ralrivel.project.megrez.R;

/**
 * 描述：    文件类型。
 */
public enum FileTypeEnum implements IDictionary {

	/*
		文件类型: 1doc、2pdf、3ppt、4xls、5docx、6pptx、7xlsx、8txt、9jpg、10jpeg、11png、12wav。
		value 作为附件的 fileType 与服务端往来，0表示无法识别的类型，因此没有值为0的类型。
		名称是小写的扩展名（不带点）。图片和语音没有类型图标（imgId为0）。
	*/
	
	/** doc. */
	Doc(1, "doc", R.mipmap.attachment_type_doc),
	
	/** pdf. */
	Pdf(2, "pdf", R.mipmap.attachment_type_pdf),
	
	/** ppt. */
	Ppt(3, "ppt", R.mipmap.attachment_type_ppt),
	
	/** xls. */
	Xls(4, "xls", R.mipmap.attachment_type_xls),
	
	/** docx. */
	Docx(5, "docx", R.mipmap.attachment_type_doc),
	
	/** pptx. */
	Pptx(6, "pptx", R.mipmap.attachment_type_ppt),
	
	/** xlsx. */
	Xlsx(7, "xlsx", R.mipmap.attachment_type_xls),
	
	/** txt. */
	Txt(8, "txt", R.mipmap.file_type_txt),
	
	/** jpg. */
	Jpg(9, "jpg", 0),
	
	/** jpeg. */
	Jpeg(10, "jpeg", 0),
	
	/** png. */
	Png(11, "png", 0),
	
	/** wav. */
	Wav(12, "wav", 0);

	/** 字典项value. */
	private int value;
	
	/** 字典项名称（小写扩展名，不带点）. */
	private String label;

	/** 类型图标，没有时为0. */
	private int imgId;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 * @param imgId 类型图标
	 */
	private FileTypeEnum(int value, String label, int imgId){
		this.value = value;
		this.label = label;
		this.imgId = imgId;
	}

	/**
	 * 描述：    获得字典项value。
	 * @return 字典项value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 描述：    获得字典项名称（小写扩展名，不带点），如 "jpg"。
	 * @return 字典项名称
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 描述：    获得带点的扩展名，如 ".jpg"。
	 * @return 扩展名
	 */
	public String getExt() {
		// Jpg gives ".jpg".
		return "." + label;
	}

	/**
	 * 描述：    获得类型图标。
	 * @return 图标资源id，没有图标时为0
	 */
	public int getImgId() {
		// Images and wav return 0, which must be checked before it is used as a resource. Docx,
		// Pptx and Xlsx reuse the icons of Doc, Ppt and Xls.
		return imgId;
	}

	/**
	 * 描述：    根据value，获得当前value对应的枚举值。
	 * @return 对应的枚举值，未知value时为null
	 */
	public static FileTypeEnum parse(int value){
		FileTypeEnum enumItem = null;
		// 0 and any value above 12 give null. A new type needs a case here as well as a constant.
		switch(value){
			case 1:
				enumItem = FileTypeEnum.Doc;
				break;
			case 2:
				enumItem = FileTypeEnum.Pdf;
				break;
			case 3:
				enumItem = FileTypeEnum.Ppt;
				break;
			case 4:
				enumItem = FileTypeEnum.Xls;
				break;
			case 5:
				enumItem = FileTypeEnum.Docx;
				break;
			case 6:
				enumItem = FileTypeEnum.Pptx;
				break;
			case 7:
				enumItem = FileTypeEnum.Xlsx;
				break;
			case 8:
				enumItem = FileTypeEnum.Txt;
				break;
			case 9:
				enumItem = FileTypeEnum.Jpg;
				break;
			case 10:
				enumItem = FileTypeEnum.Jpeg;
				break;
			case 11:
				enumItem = FileTypeEnum.Png;
				break;
			case 12:
				enumItem = FileTypeEnum.Wav;
				break;
			default:
				break;
		}
		return enumItem;
	}

	/**
	 * 描述：    根据label（小写扩展名，不带点），获得当前label对应的枚举值。
	 * @return 对应的枚举值，未知label时为null
	 */
	public static FileTypeEnum parseFromLabel(String label){
		FileTypeEnum enumItem = null;
		// Matching is exact: callers pass the extension already lower-cased.
		for(FileTypeEnum item : values()){
			// A null or upper-case argument such as "JPG" matches nothing and gives null.
			if(item.getLabel().equals(label)){
				enumItem = item;
				break;
			}
		}
		return enumItem;
	}
}
