package com.telvozo.dao;

public class DataLogicItems {
}
