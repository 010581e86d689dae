package com.jalmeno.zqzr.ui;

class TimedValueStore extends BaseScene {
	LexicalComparatorB entries;
	
	/** предыдущая строка */
	String lastString;
	
	TimedValueStore() {
		entries = new LexicalComparatorB();
		
		lastString = "";
	}
	
	@Override
	public int getType() {
		getLayer();
		
		entries = null;
		return 0;
	}
	
	/**
	 * Цель: Установка значения по имени
	 * @param name имя параметра
	 * @param value значение
	 * @return 0
	 **/	
	public final int putValue(String name, int value) {
		TextureInfo prop;
		
		TextureInfoTreeNode it = entries.find(name);
		
		if (it == null) {
			prop = new TextureInfo();
			
			entries.put(name, prop);
		} else {
			prop = it.payload;
		}
		
		// Both setters stamp the entry with Clock.elapsedMillis(). getTimestamp returns 0 for an
		// unknown name, so 0 cannot tell "never set" from a stamp of 0.
		int time     = Clock.elapsedMillis();
		int _value   = prop.index;
		// The tag is 0 here and 3 in putString. index and path sit side by side on the same entry,
		// and neither getter checks the tag.
		prop.sourceHeight = 0;
		prop.index   = value;
		prop.sourceWidth = time;
		
		// For a name seen for the first time, the old value is the new entry's initial index.
		onValueChanged(name, _value, value);
		return 0;
	}
	
	/**
	 * Цель: виртуальный метод для обработки вызова установлено новое значение
	 * @param name имя параметра
	 * @param oldvalue старое значение
	 * @param newvalue новое значеник
	 * @return 0
	 **/
	public int onValueChanged(String name, int oldvalue, int newvalue) {
		return 0;
	}
		
	/**
	 * Цель: Установка строки по имени
	 * @param name имя параметра
	 * @param value значение
	 * @return 0
	 **/	
	public final int putString(String name, String value) {
		TextureInfo prop;
		
		TextureInfoTreeNode it = entries.find(name);
		
		if (it == null) {
			prop = new TextureInfo();
			
			entries.put(name, prop);
		} else {
			prop = it.payload;
		}
		
		int time    = Clock.elapsedMillis();
		
		// lastString keeps the text being overwritten and is updated before onStringChanged runs.
		lastString         = prop.path;
		prop.sourceHeight   = 3;
		prop.path    = value;
		prop.sourceWidth    = time;
				
		onStringChanged(name, value);
		return 0;
	}
	
	/**
	 * Цель: Получение значения по имени
	 * @param name имя параметра
	 * @return значение
	 **/
	public final int getValue(String name) {
		TextureInfoTreeNode it = entries.find(name);
		
		return (it == null) ? 0 : (it.payload.index);
	}
	
	/**
	 * Цель: Получение времени последнего изменения по имени
	 * @param name имя параметра
	 * @return время изменения
	 **/	
	public final int getTimestamp(String name) {
		TextureInfoTreeNode it = entries.find(name);
		
		return (it == null) ? 0 : (it.payload.sourceWidth);
	}
	
	/**
	 * Цель: Получение строки по имени
	 * @param name имя параметра
	 * @return значение
	 **/      
	public final String getString(String name) {
		TextureInfoTreeNode it = entries.find(name);
		
		return (it == null) ? "" : (it.payload.path);
	}
	
	/**
	 * Цель: виртуальный метод для обработки вызова установлено новое значение
	 * @param name имя параметра
	 * @param newvalue новое значение
	 **/      
	public int onStringChanged(String name, String newvalue) {
		return 0;
	}
	
	/**
	 * метод, очистки сцены
	 **/
	@Override
	public int getLayer() {
		{	
			
			LexicalComparatorB entries = this.entries;
			TreeIterable sequence = new TreeIterable();
			
			sequence.source = entries;
									
			FontSlot iterator_a = new FontSlot();
			
			// самый левый узел дерева
			TextureInfoTreeNode first;
			if (sequence.source.root == null) {
				first = null;
			} else {
				for (first = sequence.source.root; first.left != null; first = first.left) {}
			}
			iterator_a.node = first;
			
			// обход дерева по порядку
			for( ;(iterator_a.node != null ? true : false);) {
				TextureInfoTreeNode it_a = iterator_a.node;
				TextureInfoTreeNode next;
				if (it_a.right == null) {
					while (true) {
						next = it_a.parent;
						if (next == null || it_a != next.right) {
							break;
						}
						it_a = next;
					}
				} else {
					for (next = it_a.right; next.left != null; next = next.left) {}
				}
				
				iterator_a.node = next;
			}
		}
		
		// Detaching the root drops every entry, so find misses afterwards. getValue and
		// getTimestamp then give 0 and getString gives "".
		entries.root = null;
		
		return 0;
	}
}
